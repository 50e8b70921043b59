package fr.brivoro.currency.model;

/**
 * Base class of the objects read from the server.
 */
public class GenericDto {
}
