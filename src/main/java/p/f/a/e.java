package p.f.a;

/**
 * Declares no members and holds no state.
 */
public class e {
}
