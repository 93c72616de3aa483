/*
 * Drives the wizard as a user would, from the test thread. Every change is posted to the Swing
 * event thread through later, which waits until it has run, and dialogs are met by polling with
 * await. Components are found by their visible text across the wizard and the showing windows, and
 * a form field is the component right after its label. w holds the wizard under test: show builds
 * one whose onExit only counts into exits, while main starts the real application and adopts its
 * showing wizard. close disposes every window after each test and clears errorName on the
 * application instance.
 */
package com.melmedor.wizard;

import static org.junit.Assert.*;

import com.base.lib.swing.list.ItemListPanel;
import com.base.lib.wizard.WizardPanel;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.Configuration;
import com.melmedor.config.ConfigurationDefaults;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.help.JHelp;
import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Drives the real wizard under Xvfb through its buttons, fields, keys and dialogs. */
public class ProjectWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ProjectWizard w;

    private int exits;

    @After
    public void close() throws Exception {
        for (Window x : Window.getWindows()) {
            x.dispose();
        }
        Field error = MelmeDorApplication.class.getDeclaredField("errorName");
        error.setAccessible(true);
        error.set(MelmeDorApplication.getInstance(), null);
    }

    @Test
    public void startsWithoutWithAndWithABadProjectFile() throws Exception {
        main();
        assertEquals("welcome", page());
        assertNull(showing(JOptionPane.class));
        Configuration c = new Configuration(new ConfigurationDefaults());
        c.setValue("name", "demo");
        c.setValue("mainClass", "a.Main");
        File f = tmp.newFile();
        c.save(f);
        // A saved project given on the command line opens with its name, path and values filled
        // in.
        main(f.getPath());
        assertEquals("demo", ((JLabel)next("Project:")).getText());
        assertEquals(f.getPath(), ((JLabel)next("File:")).getText());
        assertEquals("a.Main", field("Main class:").getText());
        // A missing file gives an error dialog, and Next then Back must not bring that dialog
        // back.
        main(tmp.getRoot() + "/bad.xml");
        assertEquals("Error loading " + tmp.getRoot() + "/bad.xml.", answer("OK"));
        click("Next");
        click("Back");
        assertNull(showing(JOptionPane.class));
    }

    @Test
    public void navigatesByButtonsKeysStepListAndAdvancedMenu() throws Exception {
        show();
        click("Next");
        assertEquals("projectType", page());
        // Alt+Right and Alt+Left move between pages like Next and Back.
        key(KeyEvent.VK_RIGHT);
        assertEquals("application", page());
        key(KeyEvent.VK_LEFT);
        click("Back");
        assertEquals("welcome", page());
        // Clicking Compile executable in the step list leaves the welcome page showing.
        step("Compile executable");
        assertEquals("welcome", page());
        step("JRE");
        click("Advanced Options");
        click("Preferred VM");
        assertEquals("vmType", page());
    }

    @Test
    public void enteredValuesReachTheProjectAndStructuralChangesEnableFields() throws Exception {
        show();
        step("Executable info");
        // The service name stays disabled until Service is chosen and the page is left with Next.
        assertFalse(field("Service name:").isEnabled());
        click("Service");
        set("Executable name:", "svc.exe");
        click("Next");
        assertEquals("service", w.getConfiguration().getValue("executableType"));
        assertEquals("svc.exe", w.getConfiguration().getValue("executableName"));
        assertTrue(field("Service name:").isEnabled());
        click("Back");
        assertEquals("svc.exe", field("Executable name:").getText());
    }

    /** Also: a blank field is empty, a disabled one (the service name) passes, an empty list fails. */
    @Test
    public void nextAndFinishWarnOfTheFirstEmptyRequiredField() throws Exception {
        show();
        step("Application info");
        set("Short name:", " ");
        // A single space counts as an empty field.
        click("Next");
        assertEquals("Please enter the short name.", answer("OK"));
        assertEquals("application", page());
        set("Short name:", "demo");
        set("Output directory:", "out");
        step("Java invocation");
        set("Main class:", "a.Main");
        step("Welcome");
        // Finish jumps to the first page with an empty required field and focuses that field,
        // which the await below checks.
        click("Finish");
        assertEquals("Please enter the executable name.", answer("OK"));
        assertEquals("executable", page());
        await(() -> SwingUtilities.getWindowAncestor(field("Executable name:")).getMostRecentFocusOwner() == field("Executable name:"));
        set("Executable name:", "a.exe");
        click("Finish");
        assertEquals("Please enter the class path.", answer("OK"));
        assertEquals("java", page());
    }

    @Test
    public void helpOpensTheViewerAtThePageTopic() throws Exception {
        show();
        step("JRE");
        click("Help");
        // The help viewer opens on the topic matching the showing page's name.
        assertEquals("jre", await(() -> showing(JHelp.class)).getModel().getCurrentID().id);
    }

    @Test
    public void cancelAsksToQuitThenToSaveUnlessCancelled() throws Exception {
        show();
        click("Next");
        click("JAR in EXE mode");
        click("Next");
        click("Cancel");
        // Answering Cancel to the save question keeps the wizard open; a later Yes then No exits
        // once.
        assertEquals("Do you really want to quit MelmeDor?", answer("Yes"));
        assertEquals("Your configuration is unsaved. Do you want to save it now?", answer("Cancel"));
        assertEquals(0, exits);
        click("Cancel");
        answer("Yes");
        answer("No");
        assertEquals(1, exits);
    }

    /** Quitting and Finish take in the showing page; Open project asks first; Next on Messages validates. */
    @Test
    public void whatIsTypedOnTheShowingPageCounts() throws Exception {
        File f = tmp.newFile();
        new Configuration(new ConfigurationDefaults()).save(f);
        show();
        step("Java invocation");
        set("Main class:", "a.Main");
        // The main class typed on the showing page counts as an unsaved change even though Next
        // was never pressed.
        click("Cancel");
        answer("Yes");
        assertEquals("Your configuration is unsaved. Do you want to save it now?", answer("Cancel"));
        step("Welcome");
        click("Open project...");
        choose(f);
        assertEquals("Your configuration is unsaved. Do you want to save it now?", answer("No"));
        assertEquals(f.getPath(), ((JLabel)next("File:")).getText());
        show();
        step("Messages");
        // Next on Messages validates the Application info fields, so the short name warning
        // appears.
        click("Next");
        assertEquals("Please enter the short name.", answer("OK"));
        set("Short name:", "demo");
        set("Output directory:", "out");
        step("Executable info");
        set("Executable name:", "a.exe");
        click("Service");
        click("Finish");
        assertEquals("Please enter the service name.", answer("OK"));
        assertEquals("service", page());
    }

    @Test
    public void failedCompileStaysOnTheCompilePage() throws Exception {
        fill(tmp.getRoot() + "/missing.ico");
        // Live CompileThread instances are joined; sync then lets the failure label reach the
        // event thread.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof CompileThread) {
                t.join();
            }
        }
        sync();
        assertTrue(any(JLabel.class, l -> ("" + l.getText()).startsWith("Compilation failed. Reason: ")).isPresent());
        assertEquals("compile", page());
    }

    /** Also opens a project from the welcome page, and saves a loaded one on quitting. */
    @Test
    public void savesFromTheFinishedPageAndReopens() throws Exception {
        // With an empty icon field the compile is expected to reach the finished page.
        fill("");
        await(() -> page().equals("finished"));
        click("Save configuration");
        File f = new File(tmp.getRoot(), "p.xml");
        choose(f);
        show();
        click("Open project...");
        choose(f);
        assertEquals("demo", ((JLabel)next("Project:")).getText());
        assertEquals("app.exe", field("Executable name:").getText());
        assertEquals(List.of("a.jar"), ((ItemListPanel)next("Class path:")).getItems());
        step("Application info");
        set("Short name:", "other");
        click("Next");
        // Quitting after a change to a loaded project offers Save, which writes back to the same
        // file.
        click("Cancel");
        answer("Yes");
        answer("Save");
        assertEquals(1, exits);
        assertEquals("other", Configuration.load(f).getName());
    }

    private void fill(String icon) throws Exception {
        show();
        step("Application info");
        set("Short name:", "demo");
        click("...");
        // The browse button must open a chooser set to directories only.
        assertTrue(choose(tmp.getRoot()).isDirectorySelectionEnabled());
        step("Executable info");
        set("Executable name:", "app.exe");
        set("Icon file (.ico):", icon);
        step("Java invocation");
        set("Main class:", "a.Main");
        ItemListPanel list = (ItemListPanel)next("Class path:");
        // The class path items are set directly on the event thread instead of being typed and
        // added.
        later(() -> list.setItems(List.of("a.jar")));
        click("Finish");
    }

    private void show() throws Exception {
        open(new ProjectWizard() {
            @Override
            protected void onExit() {
                exits++;
            }
        });
        later(() -> w.setVisible(true));
    }

    private void main(String... args) throws Exception {
        open(null);
        MelmeDorApplication.main(args);
        sync();
        // Takes the first showing ProjectWizard that main opened; get throws if none is showing.
        w = (ProjectWizard)Stream.of(Window.getWindows()).filter(x -> x instanceof ProjectWizard && x.isShowing()).findFirst().get();
    }

    /**
     * Disposes the previous wizard so that its windows no longer match the searches in any.
     */
    private void open(ProjectWizard wizard) {
        if (w != null) {
            w.dispose();
        }
        w = wizard;
    }

    /**
     * Returns once every event queued before it has been handled.
     */
    private static void sync() throws Exception {
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Uses invokeLater plus an empty invokeAndWait rather than invokeAndWait of r. When r opens a
     * modal dialog it does not return until the dialog closes, but the modal loop still dispatches
     * the empty task. The test thread therefore continues and can answer the dialog.
     */
    private static void later(Runnable r) throws Exception {
        SwingUtilities.invokeLater(r);
        sync();
    }

    private static Stream<Component> all(Component c) {
        // Yields each component and all of its descendants, depth first; every component met is
        // cast to Container.
        return Stream.concat(Stream.of(c), Stream.of(((Container)c).getComponents()).flatMap(ProjectWizardTest::all));
    }

    /** The first match in the wizard and the showing windows, showing components first. */
    private <T> Optional<T> any(Class<T> type, Predicate<T> p) {
        // The wizard counts even before it is showing, so fields on a hidden page can be found.
        // sorted is stable, so showing matches come first in tree order and hidden ones follow.
        return Stream.of(Window.getWindows()).filter(x -> x == w || x.isShowing()).flatMap(ProjectWizardTest::all)
                .filter(type::isInstance).map(type::cast).filter(p).sorted(Comparator.comparing(c -> !((Component)c).isShowing())).findFirst();
    }

    private <T> T showing(Class<T> type) {
        return any(type, c -> ((Component)c).isShowing()).orElse(null);
    }

    private <T extends Component> T find(Class<T> type, String text) {
        // A null text matches any component of the type. Otherwise a JLabel is compared by its
        // text and anything else is cast to AbstractButton. get throws when nothing matches.
        return any(type, c -> text == null || text.equals(c instanceof JLabel ? ((JLabel)c).getText() : ((AbstractButton)c).getText())).get();
    }

    private String page() {
        // The showing WizardPanel sorts first, so its name is the current page.
        return find(WizardPanel.class, null).getName();
    }

    private Component next(String label) {
        JLabel l = find(JLabel.class, label);
        Container p = l.getParent();
        // Forms place each field right after its label in the same parent, so the next index gives
        // the field.
        return p.getComponent(Arrays.asList(p.getComponents()).indexOf(l) + 1);
    }

    private JTextField field(String label) {
        return (JTextField)next(label);
    }

    private void set(String label, String text) throws Exception {
        JTextField f = field(label);
        later(() -> f.setText(text));
    }

    private void click(String text) throws Exception {
        later(find(AbstractButton.class, text)::doClick);
    }

    private void step(String title) throws Exception {
        JLabel l = find(JLabel.class, title);
        // A synthetic single click, the event the step list labels react to.
        later(() -> l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    }

    private void key(int code) throws Exception {
        WizardPanel p = find(WizardPanel.class, null);
        KeyStroke k = KeyStroke.getKeyStroke(code, InputEvent.ALT_DOWN_MASK);
        // Input map 1 is WHEN_ANCESTOR_OF_FOCUSED_COMPONENT. The action bound to Alt plus the key
        // is run directly, so no keyboard focus is needed.
        later(() -> p.getActionMap().get(p.getInputMap(1).get(k)).actionPerformed(null));
    }

    /** Answers the showing message dialog with the button; returns its message. */
    private String answer(String button) throws Exception {
        JOptionPane p = await(() -> showing(JOptionPane.class));
        // The button is found by its text inside the pane, and the message is read from the same
        // pane object after the click.
        later(all(p).filter(c -> c instanceof JButton && ((JButton)c).getText().equals(button)).map(JButton.class::cast).findFirst().get()::doClick);
        return (String)p.getMessage();
    }

    private JFileChooser choose(File f) throws Exception {
        // Returned so the caller can check how the chooser was set up, as fill does for directory
        // mode.
        JFileChooser c = await(() -> showing(JFileChooser.class));
        later(() -> {
            c.setSelectedFile(f);
            c.approveSelection();
        });
        return c;
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        // Polls up to 500 times at 10 ms, about five seconds. A result counts when it is neither
        // null nor Boolean false, so one helper serves both lookups and conditions.
        for (int i = 0; i < 500; i++) {
            T t = condition.call();
            if (t != null && !t.equals(false)) {
                return t;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
