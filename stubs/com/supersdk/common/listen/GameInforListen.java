// Stand-in for the channel SDK, which can't be had here.
package com.supersdk.common.listen;

public interface GameInforListen {
	void game_info_success(String result);
	void game_info_defeat(String result);
	void defeat(String result);
}
