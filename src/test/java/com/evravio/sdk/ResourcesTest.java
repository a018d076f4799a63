/*
 * Scans each source file under src/main/java for string-literal resource lookups and checks them
 * against the app's resources under Robolectric. Each file is stripped of comments and split into
 * statements, and LOOKUP pulls name and type pairs from them. Layouts are inflated once into the
 * shared inflated map, ids are kept per file with the class their statement casts to, and other
 * types only need to exist. After all files are read, each file's ids are matched against the
 * views of its layouts. Problems pile up in faults so that one run reports them all.
 */
package com.evravio.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every resource the code looks up by name, read from the code itself (src/main/java): each layout
 * inflates (view stubs too), each id a file looks up is in one of that file's layouts (any layout
 * for a file that names none) with the class the file casts it to, other names exist.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	private static final String TYPES = "layout|id|drawable|color|style|anim|raw";
	/**
	 * Three shapes match: "name", "type" (groups 1 and 2), "type", "name" (groups 3 and 4), and
	 * super(x, "fish_...") (group 5), which is taken as a layout; so "main", "layout" gives name
	 * main and type layout.
	 */
	private static final Pattern LOOKUP = Pattern.compile("\"(\\w+)\"\\s*,\\s*\"(" + TYPES + ")\"|\"(" + TYPES
			+ ")\"\\s*,\\s*\"(\\w+)\"|super\\(\\s*\\w+\\s*,\\s*\"(fish_\\w+)\"\\)");

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Map<String, List<View>> inflated = new LinkedHashMap<>();
	private final StringBuilder faults = new StringBuilder();

	@Test
	public void everyLookedUpResourceIsThereWithItsClass() throws Exception {
		assertEquals(33, activity.getApplicationInfo().targetSdkVersion);
		List<Path> files;
		try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
			// Sorting keeps the file order, and so the fault text, the same from run to run.
			files = walk.filter(f -> f.toString().endsWith(".java")).sorted().collect(Collectors.toList());
		}
		Map<String, List<String[]>> idsByFile = new LinkedHashMap<>();
		Map<String, List<String>> layoutsByFile = new LinkedHashMap<>();
		for (Path file : files) {
			if (file.endsWith("DBManager.java")) {
				continue; // nothing calls it: the "regions" database it would copy is not shipped (zones come from the server)
			}
			// Only whole-line // comments are removed, while block comments go anywhere, so
			// commented-out lookups are not counted; collapsing whitespace lets a statement spread
			// over lines match as one string.
			String src = new String(Files.readAllBytes(file), "UTF-8").replaceAll("(?s)/\\*.*?\\*/", "")
					.replaceAll("(?m)^\\s*//.*$", "").replaceAll("\\s+", " ");
			List<String[]> ids = new ArrayList<>();
			List<String> layouts = new ArrayList<>();
			// Splitting on ; { } keeps castOf looking only at the statement that holds the lookup.
			for (String statement : src.split("[;{}]")) {
				for (Matcher m = LOOKUP.matcher(statement); m.find(); ) {
					String name = m.group(1) != null ? m.group(1) : m.group(4) != null ? m.group(4) : m.group(5);
					String type = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : "layout";
					if (type.equals("id")) {
						// Each entry holds the id name, the simple class name, and the loaded
						// class name.
						ids.add(new String[]{name, castOf(statement, src, "findView"), resolve(src, castOf(statement, src, "findView"))});
					} else if (type.equals("layout")) {
						layouts.add(name);
						// The layout's root must be an instance of the class the inflating
						// statement casts to, or View when there is none.
						inflate(name, resolve(src, castOf(statement, src, "LayoutInflater")));
					} else if (id(name, type) == 0) {
						faults.append(type).append(' ').append(name).append(" missing (").append(file.getFileName()).append(")\n");
					}
				}
			}
			idsByFile.put(file.getFileName().toString(), ids);
			layoutsByFile.put(file.getFileName().toString(), layouts);
		}
		for (Map.Entry<String, List<String[]>> e : idsByFile.entrySet()) {
			List<View> views = new ArrayList<>();
			// All layouts are inflated in the first loop, so a file that names no layout is
			// checked against every layout from every file.
			for (String layout : layoutsByFile.get(e.getKey()).isEmpty() ? inflated.keySet() : layoutsByFile.get(e.getKey())) {
				views.addAll(inflated.getOrDefault(layout, new ArrayList<>()));
			}
			for (String[] lookup : e.getValue()) {
				Class<?> type = Class.forName(lookup[2]);
				// isInstance accepts subclasses, so a view declared as a subclass still passes.
				if (views.stream().noneMatch(v -> v.getId() == id(lookup[0], "id") && type.isInstance(v))) {
					faults.append("id ").append(lookup[0]).append(" as ").append(lookup[1]).append(" not in ")
							.append(layoutsByFile.get(e.getKey())).append(" (").append(e.getKey()).append(")\n");
				}
			}
		}
		// Comparing with "" makes a failure print every collected fault.
		assertEquals("", faults.toString());
	}

	/** The class a statement casts its lookup to, else the declared type of the variable it sets, else View. */
	private static String castOf(String statement, String src, String call) {
		// First try an explicit cast before the call with no parentheses, = or ; between, as in
		// (TextView) findViewById.
		Matcher m = Pattern.compile("\\(\\s*([A-Z]\\w*)\\s*\\)[^()=;]*?" + call).matcher(statement);
		if (m.find()) {
			return m.group(1);
		}
		m = Pattern.compile("(\\w+)\\s*=[^=]*" + call).matcher(statement);
		if (m.find()) {
			// Otherwise find the assigned variable's declaration anywhere in the file: with
			// TextView a, title; and title = findViewById(...), the result is TextView.
			Matcher d = Pattern.compile("\\b([A-Z]\\w*)\\s+(?:\\w+\\s*,\\s*)*" + m.group(1) + "\\s*[;=,]").matcher(src);
			if (d.find()) {
				return d.group(1);
			}
		}
		return "View";
	}

	private static String resolve(String src, String simpleName) {
		// Candidates are tried in order: an import of that name, the file's own package, then
		// android.widget and android.view; the first that loads wins.
		Matcher m = Pattern.compile("import ([\\w.]+\\." + simpleName + ");").matcher(src);
		Matcher pkg = Pattern.compile("package ([\\w.]+);").matcher(src);
		List<String> names = new ArrayList<>();
		if (m.find()) {
			names.add(m.group(1));
		}
		if (pkg.find()) {
			names.add(pkg.group(1) + "." + simpleName);
		}
		names.add("android.widget." + simpleName);
		names.add("android.view." + simpleName);
		for (String name : names) {
			try {
				return Class.forName(name).getName();
			} catch (ClassNotFoundException e) {
				// next
			}
		}
		// This stops the test at once instead of adding to faults.
		throw new AssertionError("no class " + simpleName);
	}

	private int id(String name, String type) {
		// getIdentifier returns 0 for an unknown name, which callers treat as missing.
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	private void inflate(String layout, String rootClass) throws Exception {
		if (inflated.containsKey(layout)) {
			return;
		}
		List<View> views = new ArrayList<>();
		// The entry is stored before any check, so a missing or broken layout is reported once and
		// adds no views.
		inflated.put(layout, views);
		if (id(layout, "layout") == 0) {
			faults.append("layout ").append(layout).append(" missing\n");
			return;
		}
		FrameLayout parent = new FrameLayout(activity);
		try {
			// With attach set to true the layout's root becomes child 0 of parent.
			LayoutInflater.from(activity).inflate(id(layout, "layout"), parent, true);
			collect(parent, views);
		} catch (RuntimeException e) {
			faults.append("layout ").append(layout).append(" does not inflate: ").append(e).append('\n');
			return;
		}
		if (!Class.forName(rootClass).isInstance(parent.getChildAt(0))) {
			faults.append("layout ").append(layout).append(" root is not a ").append(rootClass).append('\n');
		}
	}

	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewStub) {
			// Inflating stubs makes the ids inside their layouts count; the stub itself is kept in
			// the list too.
			collect(((ViewStub) v).inflate(), out);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
