package motion;

/**
 * A set of motions. SpringTrap only creates one, and nothing reads it, so it holds nothing.
 */
public final class MotionSet {
}
