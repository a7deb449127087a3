package cp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Answers the option panes (messages and questions) that an action opens, the way a user clicks
 * them, and records their messages. Needs a display (the tests run under xvfb-run).
 */
public class OptionPanes {
    static {
        // Buttons are found by their text: Yes, No, OK, Cancel
        JComponent.setDefaultLocale(Locale.ENGLISH);
        Locale.setDefault(Locale.ENGLISH);
    }

    public interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action in this thread; each option pane it opens is answered with the next of the
     * given button texts, or with its first button when none are left; an answer "=text" types the
     * text into an input pane and presses its first button. Returns the messages.
     */
    public static List<String> answer(Action action, String... buttons) throws Exception {
        List<String> messages = new ArrayList<String>();
        LinkedList<String> answers = new LinkedList<String>(Arrays.asList(buttons));
        Thread clicker = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JOptionPane pane = find((JDialog) window, JOptionPane.class);
                        // Answered only once it has been showing a while: a pane resets its value
                        // when the show event reaches it, which would undo an earlier click.
                        if (pane != null && pane.getClientProperty("seen") == null)
                            pane.putClientProperty("seen", System.currentTimeMillis());
                        if (pane != null && !Boolean.TRUE.equals(pane.getClientProperty("answered"))
                                && System.currentTimeMillis() - (Long) pane.getClientProperty("seen") > 150) {
                            pane.putClientProperty("answered", Boolean.TRUE);
                            synchronized (messages) {
                                messages.add(String.valueOf(pane.getMessage()));
                            }
                            String text;
                            synchronized (answers) {
                                text = answers.poll();
                            }
                            click(pane, text);
                        }
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        clicker.setDaemon(true);
        clicker.start();
        try {
            action.run();
        } finally {
            clicker.interrupt();
            clicker.join();
        }
        return messages;
    }

    private static void click(JOptionPane pane, String text) {
        if (text != null && text.startsWith("=")) {
            find(pane, JTextField.class).setText(text.substring(1));
            text = null;
        }
        List<AbstractButton> found = new ArrayList<AbstractButton>();
        collect(pane, found);
        for (AbstractButton button : found) {
            if (text == null || button.getText().equals(text)) {
                SwingUtilities.invokeLater(button::doClick);
                return;
            }
        }
        throw new IllegalStateException("No button " + text + " in option pane");
    }

    private static void collect(Container container, List<AbstractButton> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton)
                found.add((AbstractButton) c);
            if (c instanceof Container)
                collect((Container) c, found);
        }
    }

    static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }
}
