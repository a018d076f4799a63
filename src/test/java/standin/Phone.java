package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app as a phone does, for the tests and the start run: starts the launcher intent,
 * follows each activity the app starts, runs the main looper while background work finishes, and
 * reads what the user sees (the top activity, visible texts, dialogs, toasts) and what Unity got.
 */
public class Phone {

	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	public Phone() throws Exception {
		StandinServers.start();
		SdkServer.install();
		CommonServer.install();
		GameServer.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		online(true);
		bindableServices();
		UnityPlayer.messages.clear();
	}

	/** As the system does on bindService: the app's services that bind get created and connected. */
	@SuppressWarnings("unchecked")
	private void bindableServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
		for (ServiceInfo si : info.services) {
			ComponentName name = new ComponentName(app, si.name);
			ServiceController<? extends Service> sc = Robolectric.buildService(
					(Class<? extends Service>) Class.forName(si.name), new Intent().setComponent(name)).create();
			IBinder binder = sc.get().onBind(new Intent().setComponent(name));
			if (binder != null) {
				shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
			} else {
				sc.destroy();
			}
		}
	}

	/** Wi-Fi connected (a real NetworkInfo, which names its type as a phone's does), or offline. */
	public void online(boolean connected) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
	}

	/** Starts the launcher activity, as the home screen does. */
	public Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity an intent resolves to. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Starts every activity and service the app asked for since the last look, pausing the activity below. */
	@SuppressWarnings("unchecked")
	public void follow() throws Exception {
		for (boolean more = true; more; ) {
			more = false;
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()),
						service).create().startCommand(0, 1);
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
				Intent next = shadowOf(c.get()).getNextStartedActivity();
				if (next == null) {
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				if (next != null && next.getComponent() == null
						&& next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()) == null) {
					continue; // for the system (browser, installer, ...): nothing to start here
				}
				if (next != null) {
					if (!c.get().isFinishing()) {
						c.pause();
					}
					start(next);
					more = true;
				}
			}
			idle();
		}
	}

	/** The newest activity still running. */
	public Activity top() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity a = controllers.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	public void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	public <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** Waits for a toast with this text. */
	public boolean toastShown(final String text) throws Exception {
		return waitFor(() -> ShadowToast.showedToast(text));
	}

	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public <V extends View> V view(Activity activity, String idName) {
		return view(activity.getWindow().getDecorView(), idName);
	}

	@SuppressWarnings("unchecked")
	public static <V extends View> V view(View root, String idName) {
		int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
		return id == 0 ? null : (V) root.findViewById(id);
	}

	/** The texts shown in a view tree, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** What the user sees now, as lines: activity, its texts, the dialog, the toasts. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		if (a != null) {
			sb.append("activity: ").append(a.getClass().getName()).append('\n');
			sb.append("  texts: ").append(texts(a.getWindow().getDecorView())).append('\n');
		}
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			sb.append("dialog: ").append(d.getClass().getName()).append(' ')
					.append(texts(d.getWindow().getDecorView())).append('\n');
		}
		if (ShadowToast.shownToastCount() > 0) {
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}
}
