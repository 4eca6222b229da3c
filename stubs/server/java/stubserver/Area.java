// Backend stand-in: base of the per-area handler classes (StartHandler, ActsHandler, ...).
// Each area adds its paths to the route table.
package stubserver;

public abstract class Area {
    public abstract void routes(Router r);
}
