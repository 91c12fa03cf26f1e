package com.eg.cli;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs a window program in this JVM and works its window as a person would: "main class, its
 * arguments, --, then steps": set:N:text (the Nth text field), leave:N (focus leaves it), radio:N,
 * click:CAPTION, fields (prints every text field). Each dialog's message is printed and the dialog
 * closed. Exits 3 when the steps end and the program has not ended itself.
 */
public class WindowDriver {

	public static void main(String[] args) throws Exception {
		int steps = java.util.Arrays.asList(args).indexOf("--");
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						System.out.println("DIALOG: " + all((JDialog)window, JOptionPane.class).get(0).getMessage());
						window.dispose();
					}
				}
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		closer.setDaemon(true);
		closer.start();
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object)java.util.Arrays.copyOfRange(args, 1, steps));

		Frame frame = null;
		for (int i = 0; i < 100 && frame == null; i++, Thread.sleep(100)) {
			for (Frame f : Frame.getFrames()) if (f.isShowing()) frame = f;
		}
		List<JTextComponent> fields = all(frame, JTextComponent.class);
		for (int i = steps + 1; i < args.length; i++) {
			String[] step = args[i].split(":", 3);
			Runnable action = null;
			if (step[0].equals("set")) action = () -> fields.get(Integer.parseInt(step[1])).setText(step[2]);
			if (step[0].equals("leave")) action = () -> {
				JTextComponent field = fields.get(Integer.parseInt(step[1]));
				for (FocusListener l : field.getFocusListeners()) l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			};
			if (step[0].equals("radio")) action = all(frame, JRadioButton.class).get(Integer.parseInt(step[1]))::doClick;
			if (step[0].equals("click")) {
				for (AbstractButton button : all(frame, AbstractButton.class)) if (button.getText().equals(step[1])) action = button::doClick;
			}
			if (step[0].equals("fields")) action = () -> {
				StringBuffer sb = new StringBuffer("FIELDS:");
				for (JTextComponent field : fields) sb.append(" [" + field.getText() + "]");
				System.out.println(sb);
			};
			SwingUtilities.invokeAndWait(action);
		}
		Thread.sleep(300);
		System.exit(3);
	}

	//The components of a type inside a container, in the order they were added.
	static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(all((Container)c, type));
		}
		return found;
	}
}
