package fr.brivoro.currency.utils.parser;

/**
 * Thrown when a currency sent by the server cannot be shown.
 */
public class IllegalCurrencyException extends RuntimeException {

    public IllegalCurrencyException(String message) {
        super(message);
    }
}
