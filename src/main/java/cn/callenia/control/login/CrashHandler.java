/*
 * Installs itself as the process-wide default handler for uncaught exceptions and remembers the
 * handler it replaced. When a thread dies, it sends the thread name and stack trace to
 * errorLogUrl, then passes the exception on to the remembered handler. init must run first and
 * supplies the Context used for the report's common parameters.
 */
package cn.callenia.control.login;

import android.content.Context;

import cn.callenia.control.ApiUrls;
import cn.callenia.control.api.ApiClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * 未捕获异常：上报到 ApiUrls.errorLogUrl 后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The identity check stops a second init from recording this handler as its own
		// predecessor. Otherwise the last step would call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("thread", thread.getName());
		params.put("content", writer.toString());
		// 上报放在子线程（主线程不能联网），最多等 5 秒
		Thread report = new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.getInstance(context).post(ApiUrls.errorLogUrl, params);
			}
		});
		report.start();
		try {
			report.join(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Passing the same thread and exception on keeps the previous crash behaviour. With no
		// previous handler, the method simply returns after the report.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
