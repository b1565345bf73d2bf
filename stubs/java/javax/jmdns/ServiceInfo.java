// Stand-in for the mDNS library's (obfuscated) service info: a resolved service's name, port, text and addresses.
package javax.jmdns;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class ServiceInfo {
    private static final String DOMAIN = "local";

    private final String mType;
    private final String mName;
    private final String mServer;
    private final int mPort;
    private final byte[] mText;
    private final InetAddress[] mAddresses;

    public ServiceInfo(String type, String name, String server, int port, byte[] text, InetAddress[] addresses) {
        mType = type;
        mName = name;
        mServer = server;
        mPort = port;
        mText = (text == null) ? new byte[0] : text;
        mAddresses = (addresses == null) ? new InetAddress[0] : addresses;
    }

    /** qualified name */
    public String s() {
        return mName + "." + mType;
    }

    /** type */
    public String q() {
        return mType;
    }

    /** name */
    public String o() {
        return mName;
    }

    /** port */
    public int k() {
        return mPort;
    }

    /** server host name */
    public String l() {
        return mServer;
    }

    /** key: the lower-case qualified name */
    public String r() {
        return s().toLowerCase();
    }

    /** domain */
    public String d() {
        return DOMAIN;
    }

    /** text record bytes, never null */
    public byte[] n() {
        return mText;
    }

    /** first address, or null */
    public InetAddress f() {
        return (mAddresses.length > 0) ? mAddresses[0] : null;
    }

    /** first address, or null */
    public InetAddress g() {
        return f();
    }

    /** all addresses */
    public InetAddress[] h() {
        return mAddresses;
    }

    /** IPv4 addresses */
    public Inet4Address[] i() {
        List<Inet4Address> list = new ArrayList<Inet4Address>();
        for (InetAddress address : mAddresses) {
            if (address instanceof Inet4Address) {
                list.add((Inet4Address) address);
            }
        }
        return list.toArray(new Inet4Address[0]);
    }

    /** IPv6 addresses */
    public Inet6Address[] j() {
        List<Inet6Address> list = new ArrayList<Inet6Address>();
        for (InetAddress address : mAddresses) {
            if (address instanceof Inet6Address) {
                list.add((Inet6Address) address);
            }
        }
        return list.toArray(new Inet6Address[0]);
    }
}
