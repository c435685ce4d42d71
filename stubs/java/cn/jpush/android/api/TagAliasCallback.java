// Stand-in for the push service SDK's TagAliasCallback: the push service cannot be had here; see JPushInterface.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
