package cn.emay.sdk.client.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the Emay SMS SDK client (the vendor jar is not served by any registry).
 * Only the members luna.util.sms.SmsEmay calls. Instead of sending, it appends every message to a
 * local outbox file, one line each: time, recipients, text. The file is the system property
 * "emay.outbox", default ${java.io.tmpdir}/emay-outbox.txt. The balance is the system property
 * "emay.balance" (default 1000) less the messages in the outbox.
 */
public class Client {

	private final String _serialNo;
	private final String _key;
	private boolean _registered;

	public Client(String serialNo, String key) throws Exception {
		_serialNo = serialNo;
		_key = key;
	}

	public static File getOutbox() {
		return new File(System.getProperty("emay.outbox", System.getProperty("java.io.tmpdir") + File.separator + "emay-outbox.txt"));
	}

	/** 0 when the serial number, key and password are all given */
	public int registEx(String password) {
		_registered = notEmpty(_serialNo) && notEmpty(_key) && notEmpty(password);
		return _registered ? 0 : -1;
	}

	public int logout() {
		_registered = false;
		return 0;
	}

	public int sendSMS(String[] mobiles, String content, String addSerial, int priority) {
		if (!_registered) {
			return -1;
		}
		if (mobiles == null || mobiles.length == 0 || !notEmpty(content)) {
			return -2;
		}
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t"
				+ String.join(",", mobiles) + "\t" + content.replace('\n', ' ') + "\n";
		try {
			synchronized (Client.class) {
				Files.write(getOutbox().toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
		} catch (IOException e) {
			return -9;
		}
		return 0;
	}

	public String getBalance() throws Exception {
		long sent = getOutbox().exists() ? Files.readAllLines(getOutbox().toPath(), StandardCharsets.UTF_8).size() : 0;
		return String.valueOf(Long.parseLong(System.getProperty("emay.balance", "1000")) - sent);
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
