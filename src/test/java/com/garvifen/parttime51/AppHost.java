package com.garvifen.parttime51;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.parttime51.R;
import com.garvifen.parttime51.activity.IndexActivity;
import com.garvifen.parttime51.customView.PullToRefreshBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import com.sun.net.httpserver.HttpServer;

import jobboard.JobBoardServer;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android host here: runs the app under Robolectric as a user would. It starts each activity
 * that the app starts, closes each one that finishes and hands its result to the one that asked,
 * keeps the clock running with real time, and prints the screen. main() starts the launcher
 * IndexActivity and takes a user's commands from standard input; the tests drive the same host.
 */
public class AppHost {
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Screen parent;
		int requestCode;
		boolean stopped;
	}

	private final List<Screen> stack = new ArrayList<>();
	/** intents that leave the app: dialling, the share chooser */
	public final List<Intent> outside = new ArrayList<>();
	private int toasts;

	public Activity start(Class<? extends Activity> activity, Intent intent) {
		push(intent.setClass(RuntimeEnvironment.getApplication(), activity), null, -1);
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : top().controller.get();
	}

	private Screen top() {
		return stack.get(stack.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, Screen parent, int requestCode) {
		if (!stack.isEmpty()) {
			top().controller.pause().stop();
			top().stopped = true;
		}
		Screen screen = new Screen();
		try {
			screen.controller = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		screen.parent = parent;
		screen.requestCode = requestCode;
		stack.add(screen);
	}

	/** Runs what is due on the main looper, then starts and closes activities as the app asked. */
	public void settle() {
		boolean changed = true;
		while (changed && !stack.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			IntentForResult next;
			while ((next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
				if (next.intent.getComponent() != null
						&& next.intent.getComponent().getClassName().startsWith("com.garvifen.")) {
					push(next.intent, top(), next.requestCode);
					changed = true;
				} else {
					outside.add(next.intent);
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen screen = stack.get(i);
				Activity activity = screen.controller.get();
				if (!activity.isFinishing()) {
					continue;
				}
				boolean wasTop = i == stack.size() - 1;
				if (!screen.stopped) {
					screen.controller.pause().stop();
				}
				screen.controller.destroy();
				stack.remove(i);
				changed = true;
				if (screen.parent != null && screen.requestCode >= 0 && stack.contains(screen.parent)) {
					shadowOf(screen.parent.controller.get()).callOnActivityResult(screen.requestCode,
							shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				if (wasTop && !stack.isEmpty() && top().stopped) {
					top().controller.restart().resume();
					top().stopped = false;
				}
			}
		}
	}

	/** Lets the app run for that long, the clock moving with real time. */
	public void run(long millis) {
		waitFor(millis, () -> null);
	}

	/** Lets the app run until the answer is there (not null, not false), for 10 s at most. */
	public <T> T waitFor(Supplier<T> answer) {
		T value = waitFor(10000, answer);
		if (value == null) {
			throw new AssertionError("nothing came within 10 s");
		}
		return value;
	}

	private <T> T waitFor(long millis, Supplier<T> answer) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			settle();
			T value = answer.get();
			if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() >= end) {
				return Boolean.FALSE.equals(value) ? null : value;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The view of that R.id name: in the pop-up window when one shows, else in the screen. */
	@SuppressWarnings("unchecked")
	public <V extends View> V view(String name) {
		int id;
		try {
			id = R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no view " + name);
		}
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = pop != null && pop.isShowing() ? pop.getContentView().findViewById(id) : null;
		return (V) (view != null ? view : current().findViewById(id));
	}

	/** The list of that id; a pull-to-refresh view gives the list inside it. */
	public AdapterView<?> list(String name) {
		View view = view(name);
		return (AdapterView<?>) (view instanceof PullToRefreshBase
				? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
	}

	/** How many rows the list of that id holds; -1 while no such list shows. */
	public int rows(String name) {
		return view(name) == null || list(name).getAdapter() == null ? -1 : list(name).getCount();
	}

	public String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	public void click(String name) {
		view(name).performClick();
		settle();
	}

	public void type(String name, String text) {
		((TextView) view(name)).setText(text);
	}

	public void row(String name, int position) {
		AdapterView<?> list = list(name);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		settle();
	}

	public void back() {
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** What the user sees: the screen's views with their ids and texts, the pop-up, the toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		if (current() == null) {
			return "(the app is closed)\n";
		}
		out.append("== ").append(current().getClass().getSimpleName()).append('\n');
		describe(current().getWindow().getDecorView(), out, "");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (pop != null && pop.isShowing()) {
			out.append("-- pop-up\n");
			describe(pop.getContentView(), out, "");
		}
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		while (outside.size() > 0) {
			Intent intent = outside.remove(0);
			Intent sent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			out.append("-- leaves the app: ").append(intent.toUri(0));
			if (sent != null) {
				out.append(" sending ").append(sent.toUri(0)).append(" with ").append((Object) sent.getParcelableExtra(Intent.EXTRA_STREAM));
			}
			out.append('\n');
		}
		return out.toString();
	}

	private void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = "";
		if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
			name = "[" + view.getResources().getResourceEntryName(view.getId()) + "] ";
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			out.append(indent).append(name).append(list.getCount()).append(" rows");
			out.append(list instanceof ListView ? ", showing from row " + list.getFirstVisiblePosition() : "").append('\n');
			for (int i = 0; list instanceof ListView && i < list.getChildCount(); i++) {
				StringBuilder row = new StringBuilder();
				describe(list.getChildAt(i), row, "");
				out.append(indent).append("  row ").append(list.getFirstVisiblePosition() + i).append(": ")
						.append(row.toString().trim().replace("\n", " | ")).append('\n');
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			out.append(indent).append(name).append('"').append(shown == null ? "" : shown).append('"');
			out.append(view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : "");
			out.append('\n');
		} else if (view instanceof ImageView && !name.isEmpty()) {
			out.append(indent).append(name).append(((ImageView) view).getDrawable() == null ? "(no image)" : "(image)").append('\n');
		} else if (view instanceof ViewGroup) {
			out.append(name.isEmpty() ? "" : indent + name.trim() + "\n");
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out, indent + (name.isEmpty() ? "" : "  "));
			}
		}
	}

	/** One command of the user's: click ID, type ID TEXT, row ID N, scroll ID N, back, wait MS. */
	public void command(String line) {
		String[] words = line.trim().split(" ", 3);
		switch (words[0]) {
		case "click":
			click(words[1]);
			break;
		case "type":
			type(words[1], words.length > 2 ? words[2] : "");
			break;
		case "row":
			row(words[1], Integer.parseInt(words[2]));
			break;
		case "scroll":
			list(words[1]).setSelection(Integer.parseInt(words[2]));
			break;
		case "back":
			back();
			break;
		case "wait":
			break;
		default:
			throw new IllegalArgumentException("commands: click ID, type ID TEXT, row ID N, scroll ID N, back, wait MS, quit");
		}
		run(words[0].equals("wait") ? Long.parseLong(words[1]) : 1000);
	}

	/** The stand-in job-board server (stubs/jobboard) for one test, fresh from its data file. */
	public static class Server extends ExternalResource {
		private JobBoardServer server;
		private HttpServer broken;

		@Override
		protected void before() throws IOException {
			server = new JobBoardServer(Paths.get("stubs", "jobboard"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
		}

		/** From now on the app's requests reach a broken server: each gets, after 500 ms, that answer. */
		public void breakDown(int status, String body) throws IOException {
			broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			broken.createContext("/", exchange -> {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			broken.setExecutor(Executors.newCachedThreadPool());
			broken.start();
			System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
		}

		@Override
		protected void after() {
			server.stop();
			if (broken != null) {
				broken.stop(0);
			}
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The user's session: the app from its launcher, one command a line until quit. */
	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			AppHost app = new AppHost();
			app.start(IndexActivity.class, new Intent());
			System.out.print(app.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
				if (line.trim().isEmpty()) {
					continue;
				}
				System.out.println("> " + line);
				try {
					app.command(line);
				} catch (RuntimeException e) {
					System.out.println("?? " + e.getMessage());
				}
				System.out.print(app.screen());
			}
		}
	}
}
