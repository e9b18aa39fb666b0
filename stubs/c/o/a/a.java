/*
 * Stand-in for a library type the activity makes an (empty) instance of; nothing calls it.
 */
package c.o.a;

public interface a {
}
