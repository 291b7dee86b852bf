// Stand-in for the Umeng update SDK (not served): the update check never finds one, so this carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
