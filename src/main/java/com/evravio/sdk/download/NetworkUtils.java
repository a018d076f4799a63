/*
 * Static helpers for the download code: file size and delete checks that accept missing files,
 * creating parent folders, naming the active network, and building an Apache HttpClient whose
 * settings depend on that network. createHttpClient first calls getActiveNetworkType. Only when a
 * network is active does it call isProxyNetwork, which reads the same active NetworkInfo.
 */
package com.evravio.sdk.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class NetworkUtils {

	private static String logTag = "android__log";
	private static boolean enabled = true;

	public static long fileSize(File file) {
		// A null, missing or non-file path counts as size 0 instead of throwing.
		return (file == null) || (!file.exists()) || (!file.isFile()) ? 0L
				: file.length();
	}

	public static HttpClient createHttpClient(Context context) {
		// With no active network there is no client: callers get null and must check for it.
		if (NetworkUtils.getActiveNetworkType(context) == null)
			return null;
		HttpParams httpparams = new BasicHttpParams();
		// Both branches use a 20 s connect timeout, a 60 s read timeout and an 8192-byte socket
		// buffer. The proxy branch also follows redirects and routes through a default proxy on
		// port 80.
		if (isProxyNetwork(context)) {
			HttpConnectionParams.setConnectionTimeout(httpparams, 20000);
			HttpConnectionParams.setSoTimeout(httpparams, 60000);
			HttpConnectionParams.setSocketBufferSize(httpparams, 8192);
			HttpClientParams.setRedirecting(httpparams, true);

			HttpHost httphost = new HttpHost("", 80);
			httpparams.setParameter("http.route.default-proxy", httphost);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpparams, 20000); // 建立连接的超时时间
			HttpConnectionParams.setSoTimeout(httpparams, 60000);// 读取数据的超时时间
			HttpConnectionParams.setSocketBufferSize(httpparams, 8192);// 设置连接的缓存大小
		}
		// Each request context holds only the auth scheme registry, the cookie spec registry and
		// the credentials provider taken from this client.
		return new DefaultHttpClient(httpparams) {
			protected HttpContext createHttpContext() {
				HttpContext httpcontext = new BasicHttpContext();
				httpcontext.setAttribute("http.authscheme-registry",
						this.getAuthSchemes());
				httpcontext.setAttribute("http.cookiespec-registry",
						this.getCookieSpecs());
				httpcontext.setAttribute("http.auth.credentials-provider",
						this.getCredentialsProvider());
				return httpcontext;
			}

		};
	}

	public static String getActiveNetworkType(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		String extraInfo;
		// Returns the network's extra info, or its type name when that is null or empty, and null
		// when no network is active.
		if (networkinfo == null)
			extraInfo = null;
		else {
			extraInfo = networkinfo.getExtraInfo();
			if (extraInfo == null || extraInfo.length() <= 0)
				extraInfo = networkinfo.getTypeName();
		}
		return extraInfo;
	}

	public static boolean deleteFile(File file) {
		// A path that is absent or not a regular file counts as already deleted and gives true.
		if (!file.exists() || !file.isFile())
			return true;
		else {
			return file.delete();
		}
	}

	private static boolean isProxyNetwork(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		// Precondition: an active network must exist; createHttpClient makes sure of this before
		// calling.
		String extraInfo = networkinfo.getExtraInfo();
		boolean flag;
		// Null extra info means no proxy. Otherwise the value is compared without regard to case
		// against the listed names, including "uniwap".
		if (extraInfo == null)
			flag = false;
		else if ("".equalsIgnoreCase(extraInfo)
				|| "".equalsIgnoreCase(extraInfo)
				|| "uniwap".equalsIgnoreCase(extraInfo))
			flag = true;
		else
			flag = false;
		return flag;
	}

	public static boolean ensureParentDirs(File file) {
		if (file == null) {
			return false;
		} else {
			// An existing file needs nothing. Otherwise the result is true if its parent folder
			// already exists as a directory or mkdirs creates it.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				return parentFile.exists() && parentFile.isDirectory() ? true
						: parentFile.mkdirs();
			}
			return true;
		}
	}

}
