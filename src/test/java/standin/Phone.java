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
import android.widget.EditText;
import android.widget.TextView;

import cn.callenia.common.FishSdkManger;

import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.obmelor.fswy.GameMainActivity;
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

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app as a phone does, for the tests and the start run: starts the launcher intent,
 * follows each activity the app starts, runs the main looper while background work finishes, and
 * reads what the user sees (the top activity, visible texts, dialogs, toasts) and what Unity got.
 */
public class Phone {

	/**
	 * Every activity started through start(), oldest first; finished ones stay in the list, and
	 * top() skips them.
	 */
	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	/** Static fields of the app's classes as a new process has them, taken before any app code runs. */
	private static Map<Field, Object> pristine;

	public Phone() throws Exception {
		newProcess();
		refuseExit();
		StandinServers.start();
		SdkServer.install();
		CommonServer.install();
		GameServer.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		online(true);
		bindableServices();
		// UnityPlayer is outside the packages newProcess restores, so without this its list would
		// keep the last test's messages.
		UnityPlayer.messages.clear();
	}

	/**
	 * Each test is a new start of the app, so its classes' statics are put back as a new process has
	 * them: the first time in a sandbox every app class is initialised and its statics recorded.
	 */
	private static void newProcess() throws Exception {
		if (pristine == null) {
			pristine = new HashMap<>();
			// Relative to the working directory, so the tests must run from the project root,
			// where the build puts the app's classes.
			Path root = Paths.get("target", "classes");
			List<Path> files;
			try (Stream<Path> walk = Files.walk(root)) {
				files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
			}
			for (Path f : files) {
				// For example, cn/callenia/common/A.class becomes cn.callenia.common.A; nested
				// classes keep their $ and load the same way.
				String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
				// Only the app's own packages: libraries and the test classes keep their state
				// between tests.
				if (!name.matches("(cn\\.callenia|com\\.evravio|com\\.obmelor|com\\.callenia)\\..*")) {
					continue;
				}
				try {
					for (Field field : Class.forName(name, true, Phone.class.getClassLoader()).getDeclaredFields()) {
						if (Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
							field.setAccessible(true);
							Object value = field.get(null);
							// Final fields keep their object; only a non-final field holding an
							// object of the app's classes is reset.
							if (value != null && !Modifier.isFinal(field.getModifiers()) && value.getClass().getName().matches(
									"(cn\\.callenia|com\\.evravio|com\\.obmelor|com\\.callenia)\\..*")) {
								value = null; // a singleton the Application's start made: made anew below
							}
							// Maps and collections are copied, since the live object keeps filling
							// as the app runs and the copy is what gets put back.
							pristine.put(field, value instanceof Map ? new HashMap<>((Map<?, ?>) value)
									: value instanceof Collection ? new ArrayList<>((Collection<?>) value) : value);
						}
					}
				} catch (Throwable e) {
					// a class that cannot initialise here has no statics to put back
				}
			}
		}
		for (Map.Entry<Field, Object> e : pristine.entrySet()) {
			Field field = e.getKey();
			Object now = field.get(null), was = e.getValue();
			if (!Modifier.isFinal(field.getModifiers())) {
				if (was instanceof Map || was instanceof Collection) {
					was = now; // the same object, emptied below
				}
				field.set(null, was);
			}
			// Refills from the recorded copy rather than from was, which may be the live object
			// itself. A non-final field the app set to null stays null.
			if (now instanceof Map && was instanceof Map) {
				((Map) now).clear();
				((Map) now).putAll((Map) e.getValue());
			} else if (now instanceof Collection && was instanceof Collection) {
				((Collection) now).clear();
				((Collection) now).addAll((Collection) e.getValue());
			}
		}
		ShadowDialog.reset(); // the last run's windows, toasts and unanswered start requests are gone with it
		ShadowToast.reset();
		Application app = RuntimeEnvironment.getApplication();
		// Each call takes one intent off its queue, and the empty loop ends once both queues are
		// empty.
		while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
			// dropped
		}
		// the Application starts again, as MyApplication does (its base context is already attached)
		FishSdkManger.getInstance().applicationAttachBaseContext(app.getBaseContext());
		// This runs with the statics put back, so the singletons nulled above are built again.
		app.onCreate();
	}

	/**
	 * The app ends its process with System.exit (the game's onDestroy, the exit dialog, the
	 * maintenance notice, Bugly after an uncaught exception); here the call is recorded and refused
	 * with a SecurityException, so the test JVM goes on. exitStatus() tells whether it was asked.
	 */
	@SuppressWarnings("removal")
	private static void refuseExit() {
		// System properties are JVM-wide, so exitStatus sees the status whichever ExitRefused
		// recorded it. It is cleared here so it tells only of this test.
		System.getProperties().remove("standin.exit");
		// Kept once installed. On Java 18 and later, setSecurityManager throws
		// UnsupportedOperationException unless the JVM runs with java.security.manager=allow.
		if (!(System.getSecurityManager() instanceof ExitRefused)) {
			System.setSecurityManager(new ExitRefused());
		}
	}

	/**
	 * Null when the app has asked for no exit since the last Phone was made.
	 */
	public static Integer exitStatus() {
		return (Integer) System.getProperties().get("standin.exit");
	}

	@SuppressWarnings("removal")
	static class ExitRefused extends SecurityManager {
		/**
		 * Left empty so every other check passes and only the app's exits are affected.
		 */
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			boolean app = false;
			// A frame of these packages anywhere on the stack makes the exit the app's, even when
			// it is called through a library.
			for (StackTraceElement e : new Throwable().getStackTrace()) {
				app |= e.getClassName().matches("(cn\\.callenia|com\\.evravio|com\\.obmelor|com\\.tencent)\\..*");
			}
			if (!app) {
				return; // the test runner's own exit
			}
			// The status is recorded before the throw, so it is kept even when the app catches the
			// SecurityException.
			System.getProperties().put("standin.exit", status);
			new Throwable("System.exit(" + status + ") refused").printStackTrace(System.out);
			throw new SecurityException("System.exit(" + status + ")");
		}
	}

	/** As the system does on bindService: the app's services that bind get created and connected. */
	@SuppressWarnings("unchecked")
	private void bindableServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without GET_SERVICES, info.services is not filled from the manifest.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
		for (ServiceInfo si : info.services) {
			ComponentName name = new ComponentName(app, si.name);
			ServiceController<? extends Service> sc = Robolectric.buildService(
					(Class<? extends Service>) Class.forName(si.name), new Intent().setComponent(name));
			// onBind runs on the bare instance before onCreate, only to learn whether the service
			// binds.
			IBinder binder = sc.get().onBind(new Intent().setComponent(name));
			if (binder != null) { // a service nobody binds is not created here (its onCreate may start work)
				sc.create();
				// Later bindService calls for this component are answered with this binder.
				shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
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
		// With no active network, getActiveNetworkInfo returns null, which is how the app sees
		// that it is offline.
		shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
	}

	/** From the launcher to the game activity, with the SDK's init answered. */
	public GameMainActivity startGame() throws Exception {
		launch();
		waitFor(() -> {
			// Following inside the wait matters because the SDK's init answer can start further
			// activities while the looper runs.
			follow();
			// Both conditions are needed: the game on top, and the SDK's init answered.
			return top() instanceof GameMainActivity && FishService.isInit;
		});
		return (GameMainActivity) top();
	}

	/** The game asks for the login screen; the user logs in with an account and password. */
	public void login(GameMainActivity game, String account, String password) throws Exception {
		game.showLoginView();
		Activity login = waitFor(() -> {
			follow();
			// waitFor needs a non-null result, so returning the activity itself ends the wait.
			return top() instanceof LoginActivity ? top() : null;
		});
		((EditText) view(login, "fish_login_account_username")).setText(account);
		((EditText) view(login, "fish_login_account_password")).setText(password);
		view(login, "fish_login_account_login").performClick();
		waitFor(() -> {
			follow();
			// The list's toString joins every message since the constructor, so an earlier login's
			// message on this Phone also ends the wait.
			return UnityPlayer.messages.toString().contains("OnloginOnFinish");
		});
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
		// An implicit intent gets the app's activity that resolves it, so Class.forName below has
		// a class name.
		if (intent.getComponent() == null) {
			intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, postCreate and resume, and makes the window visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Starts every activity and service the app asked for since the last look, pausing the activity below. */
	@SuppressWarnings("unchecked")
	public void follow() throws Exception {
		// Passes repeat until one starts nothing, since an activity started here can start another
		// from its onCreate.
		for (boolean more = true; more; ) {
			more = false;
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				// Each started service is a new instance: it is created, then given one
				// startCommand with flags 0 and startId 1.
				Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()),
						service).create().startCommand(0, 1);
			}
			// Iterates over a copy, since start() below adds to controllers.
			for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
				// At most one intent is taken per activity per pass. The application's queue,
				// which holds starts from a non-activity context, is polled when the activity's
				// own queue is empty.
				Intent next = shadowOf(c.get()).getNextStartedActivity();
				if (next == null) {
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				// Such an intent is already off its queue, so it is dropped, not retried.
				if (next != null && next.getComponent() == null
						&& next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()) == null) {
					continue; // for the system (browser, installer, ...): nothing to start here
				}
				if (next != null) {
					// A finishing activity is not paused. The activity below a new one is only
					// paused, never stopped.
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
		// Searches newest first; returns null when every activity has finished or been destroyed.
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
		// The limit is 20 s of real time, not of looper time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			T value = condition.call();
			// The condition is met by true, or by any non-null object other than FALSE.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			// This is checked after the condition, so a condition that holds at the deadline still
			// returns.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives background threads real time, and idleFor moves the looper clock 20
			// ms, so a post delayed 3 s comes due after 150 rounds.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** Waits for a toast with this text. */
	public boolean toastShown(final String text) throws Exception {
		// Never returns false: without such a toast, waitFor throws AssertionError after 20 s. Any
		// toast shown since the constructor counts, not only the latest.
		return waitFor(() -> ShadowToast.showedToast(text));
	}

	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked: if it was dismissed, this gives null even while an
		// older one still shows.
		return d != null && d.isShowing() ? d : null;
	}

	public <V extends View> V view(Activity activity, String idName) {
		return view(activity.getWindow().getDecorView(), idName);
	}

	@SuppressWarnings("unchecked")
	public static <V extends View> V view(View root, String idName) {
		int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
		// getIdentifier gives 0 for an unknown name; the result is also null when the view is not
		// in this tree.
		return id == 0 ? null : (V) root.findViewById(id);
	}

	/** The texts shown in a view tree, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An INVISIBLE or GONE view hides its whole subtree. Parents come before their children,
		// depth first.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Empty texts are left out; EditTexts and Buttons count as TextViews here.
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
		// This is the latest toast since the constructor, even if its time on screen is over.
		if (ShadowToast.shownToastCount() > 0) {
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	/** Whether a thread of a task the class posted still runs its Looper (one that never quits). */
	public static boolean looperLeft(Class<?> owner) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			boolean loop = false;
			for (StackTraceElement e : stack) {
				// Frames come innermost first, so a match after a Looper.loop frame is a caller of
				// the loop.
				loop |= e.getClassName().equals(Looper.class.getName()) && e.getMethodName().endsWith("loop");
				// Only nested and anonymous classes of owner (names starting owner$) count, not
				// owner's own methods.
				if (loop && e.getClassName().startsWith(owner.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	/** A showing dialog one of whose texts is text, or null. */
	public static Dialog dialogWith(String text) {
		// The shown dialogs include dismissed ones, hence the isShowing check.
		for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
			if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}

	/** The visible TextView showing text in a view tree, or null. */
	public static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match; the first match in depth-first order is returned.
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
