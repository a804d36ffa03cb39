// Stand-in for Square's Flow navigation library: the base type of a screen in the history.
package flow.path;

public abstract class Path {
}
