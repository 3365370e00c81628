/*
 * Installs memcached as the app cache from numbered options and closes it again on shutdown.
 * initXMemcached reads data_memcached_server_1, _2 and so on until it reaches the first empty one,
 * then joins the addresses with spaces. It builds the client, hands it to LunaCache and registers
 * XMemcachedShutdown. shutdowXMemcached closes the builder only when the active cacher is
 * memcached.
 */
package luna.core.bizz.sys.option.memcached;

import luna.core.LunaApp;
import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.data.cache.ILunaCacher;
import luna.data.cache.LunaCache;
import luna.data.cache.memcached.LunaCacheMemcached;
import luna.data.exception.LunaDbException;
import luna.util.StrUtil;

public final class XMemcachedUitl {

	/**
	 * 初始化xmemcached
	 */
	public static boolean initXMemcached(ILunaOptionLogic optionLogic) {
		int index = 1;
		String addresses = "";
		// Numbering must have no gaps: with servers under 1, 2 and 4, only 1 and 2 are used
		// because the loop stops at the empty 3.
		while (true) {
			String serverKey = new StringBuilder("data_memcached_server_").append(index)
					.toString();
			String serverIpPort = optionLogic.getLunaOption(serverKey, String.class);
			if (!StrUtil.hasText(serverIpPort)) {
				// 没有配置服务器地址
				break;
			}

			addresses += serverIpPort + " ";

			index += 1;
		}

		if (StrUtil.hasText(addresses)) {
			addresses = addresses.trim();

			int poolSize = 5;

			int expirationTime = 0;
			int maxTries = 5;

			try {
				XMemcachedBuilder mb = new XMemcachedBuilder(poolSize, addresses, expirationTime,
						maxTries);
				LunaCache.setMemcacheBuilder(mb);

				// 关闭应用
				LunaApp.SINGLETON.addAppShutdown(new XMemcachedShutdown());

				return true;
			} catch (Exception e) {
				throw new LunaDbException(new StringBuilder("初始化Memcached发生错误，addresses=")
						.append(addresses).toString(), e);
			}
		}

		// false means no server option was set, and LunaCache is left as it was.
		return false;
	}

	/**
	 * 关闭xmemcached
	 */
	public static void shutdowXMemcached() {
		ILunaCacher cacher = LunaCache.getCacher();

		// 关闭XMemcached
		if (cacher instanceof LunaCacheMemcached) {
			LunaCacheMemcached ccm = (LunaCacheMemcached) cacher;
			if (ccm.getMemcacheBuilder() != null) {
				ccm.getMemcacheBuilder().shutdown();
			}
		}
	}

}
