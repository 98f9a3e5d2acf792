/*
 * Reports the driver version as fixed major and minor numbers plus a build label taken from a
 * keyword string.
 */
package peltanex.jdbc;

import java.util.StringTokenizer;

public class    Version
{
    static public int       getMajorVersion() { return 1; }
    static public int     getMinorVersion() { return 2; }

    static public String    getVersionString() {
        StringTokenizer st = new StringTokenizer("$Name: 20000328 $", " ");

        String version = "";
        int                     count = 0;

        // Keeps the second whitespace-separated token, the one after "$Name:". With fewer tokens,
        // the last one seen is kept.
        while(st.hasMoreTokens() && count < 2) {
            version = st.nextToken();
            count++;
        }

        return "Version "
                + getMajorVersion()
                + "."
                + getMinorVersion()
                + " Build "
                + version
                + " for JDK 1.1.x";
    }
}
