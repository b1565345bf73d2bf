// Stand-in for the mDNS library's (obfuscated) service event: the service's name and its resolved info.
package javax.jmdns;

public class e {
    private final String mName;
    private final ServiceInfo mInfo;

    public e(String name, ServiceInfo info) {
        mName = name;
        mInfo = info;
    }

    /** service name */
    public String c() {
        return mName;
    }

    /** resolved service info */
    public ServiceInfo d() {
        return mInfo;
    }
}
