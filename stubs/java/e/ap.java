// Stand-in for the FTP library's address helper (not served): WifiInfo's little-endian int IP to an InetAddress.
package e;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ap {
    public static InetAddress a(int ip) {
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            // four bytes are always a valid address
            throw new IllegalStateException(e);
        }
    }
}
