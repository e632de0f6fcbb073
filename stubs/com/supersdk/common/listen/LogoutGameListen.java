// Stand-in for the channel SDK, which can't be had here.
package com.supersdk.common.listen;

public interface LogoutGameListen {
	void confirm();
	void cancel();
}
