/*
 * Singleton holder for the current game's group items and plugin list, plus a separately set
 * discovery plugin. setGameExtraInfo replaces both lists by reference, then dispatches message
 * 1080 through the app engine's event dispatcher so that listeners can re-read them through the
 * getters. Until it is first called, the getters return empty lists.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import android.os.Message;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

public class GameDetailInfoManager {
	
	private static GameDetailInfoManager mInstance;
	private List<CSProto.GroupItem>  mGroups = new ArrayList<CSProto.GroupItem>();
	private List<CSProto.PluginInfo> mPlugins = new ArrayList<CSProto.PluginInfo>();
        // Discovery plugin info
        private CSProto.PluginInfo mDiscoveryPluginInfo;
	
	public static GameDetailInfoManager getInstance() {
		if (mInstance == null) {
			mInstance = new GameDetailInfoManager();
		}
		
		return mInstance;
	}

	public void setGameExtraInfo(List<CSProto.GroupItem> groups, List<CSProto.PluginInfo> plugins) {
		
		// The lists are stored as given, not copied, so a null argument makes the matching getter
		// return null.
		mGroups = groups;
		mPlugins = plugins;
		
		//发消息，扩展信息更新成功
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1080);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}

        /**
         * Set discovery plugin info
         */
        public void setDiscoveryPluginInfo(CSProto.PluginInfo plugin)
        {
            mDiscoveryPluginInfo = plugin;
        }

        /**
         * Get discovery plugin info
         */
        public CSProto.PluginInfo getDiscoveryPluginInfo()
        {
            return mDiscoveryPluginInfo;
        }
	
	public List<CSProto.GroupItem> getGameGroupItems() {
		return mGroups;
	}
	public List<CSProto.PluginInfo> getGamePluginInfos() {
		return mPlugins;
	}
}
