// Stand-in for the Umeng update SDK: an update check's answer. This stand-in never receives one
// (there is no update server), so it only carries what a caller puts in.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
    public String path;
    public String target_size;
}
