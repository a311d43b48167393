/*
 * Single-method callback that hands a result string to onResult.
 */
package ser.dhanu.saude;

public interface ResultCallback {
    void onResult(String result);
}
