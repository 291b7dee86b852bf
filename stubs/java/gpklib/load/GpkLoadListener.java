// Stand-in for the GPK library (not served): the listener type GpkLoader.load takes; loading reports only through its result.
package gpklib.load;

public interface GpkLoadListener {
}
