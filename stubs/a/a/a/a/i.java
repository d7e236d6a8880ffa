/** Stand-in for the crash-reporting SDK's kit type: a marker, nothing is reported. */
package a.a.a.a;

public interface i {
}
