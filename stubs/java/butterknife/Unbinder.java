// Stand-in for ButterKnife (one copy serving the 6.x, 7.x and 8.x calls): only the members this
// app uses.
package butterknife;

public interface Unbinder {
    void unbind();
}
