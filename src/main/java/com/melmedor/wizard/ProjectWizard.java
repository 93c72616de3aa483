/*
 * Drives the project setup dialog. It owns the current Configuration through a ConfigHolder and
 * builds one step panel per page on the Swing event thread. showPage maps each page id to the step
 * it activates. Steps reach the configuration, the config file and file choosers through this
 * class. Finish requests pass through checkAndCompile, which validates up to the compile page
 * before showing it, and entering that page starts the compile. Quitting, and the
 * "dialogCompleted" id, go through confirmDiscard, which offers to save unsaved changes.
 */
package com.melmedor.wizard;

import com.base.lib.util.GuiUtil;
import com.base.lib.wizard.Wizard;
import com.base.lib.wizard.WizardListener;
import com.melmedor.wizard.steps.ServiceStep;
import com.melmedor.wizard.steps.WizardHost;
import com.melmedor.wizard.steps.SplashScreenStep;
import com.melmedor.wizard.steps.WelcomeStep;
import com.melmedor.wizard.steps.SplashScreenOptionsStep;
import com.melmedor.wizard.steps.MessagesStep;
import com.melmedor.wizard.steps.SearchSequenceStep;
import com.melmedor.wizard.steps.CompileStep;
import com.melmedor.wizard.steps.JavaStep;
import com.melmedor.wizard.steps.FinishedStep;
import com.melmedor.wizard.steps.ExecutableStep;
import com.melmedor.wizard.steps.RedirectionStep;
import com.melmedor.wizard.steps.ProjectTypeStep;
import com.melmedor.wizard.steps.Win64Step;
import com.melmedor.wizard.steps.ExecutableStepBase;
import com.melmedor.wizard.steps.ApplicationStep;
import com.melmedor.wizard.steps.VmTypeStep;
import com.melmedor.wizard.steps.VersionInfoStepBase;
import com.melmedor.wizard.steps.VersionInfoStep;
import com.melmedor.wizard.steps.ExecutionLevelStep;
import com.melmedor.wizard.steps.NativeLibStep;
import com.melmedor.wizard.steps.JreStep;
import com.melmedor.wizard.support.WizardCallbacks;
import com.melmedor.ConfigHolder;
import com.melmedor.MelmeDorApplication;
import com.melmedor.UiUtil;
import com.melmedor.config.Configuration;
import com.melmedor.config.ConfigurationDefaults;
import com.melmedor.config.ConfigurationListener;
import com.melmedor.config.ConfigurationOwner;
import com.melmedor.config.ReadableConfiguration;

import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ProjectWizard extends Wizard implements WizardListener, WizardCallbacks, ConfigurationOwner, WizardHost {

    /**
     * The same id strings name the steps in registerSteps, tie pages to steps in createSteps and
     * select the branch in showPage.
     */
    public static final String PAGE_WELCOME = "welcome";

    public static final String PAGE_PROJECT_TYPE = "projectType";

    public static final String PAGE_APPLICATION = "application";

    public static final String PAGE_EXECUTABLE = "executable";
    
    public static final String PAGE_REDIRECTION = "redirection";

    public static final String PAGE_SERVICE = "service";

    public static final String PAGE_VERSION_INFO = "versionInfo";

    public static final String PAGE_WIN64 = "win64";

    public static final String PAGE_EXECUTION_LEVEL = "executionLevel";

    public static final String PAGE_JAVA = "java";

    public static final String PAGE_NATIVE_LIB = "nativeLib";

    public static final String PAGE_JRE = "jre";

    public static final String PAGE_SEARCH_SEQUENCE = "searchSequence";

    public static final String PAGE_VM_TYPE = "vmType";

    public static final String PAGE_SPLASH_SCREEN = "splashScreen";

    public static final String PAGE_SPLASH_SCREEN_OPTIONS = "splashScreenOptions";

    public static final String PAGE_MESSAGES = "messages";

    public static final String PAGE_COMPILE = "compile";

    public static final String PAGE_FINISHED = "finished";

    private static final String APP_NAME = MelmeDorApplication.APP_NAME;

    private static final Icon STEPS_BACKGROUND_ICON = UiUtil.loadIcon("wizard_steps_bg.png");

    private static final int DEFAULT_WIDTH = 730;

    private static final int DEFAULT_HEIGHT = 550;

    /**
     * In both option sets, answer 0 saves and answer 2 cancels. Only the labels differ between
     * existing and new configurations.
     */
    private static final String[] SAVE_OPTIONS = new String[] { "Save", "Don't Save", "Cancel" };

    private static final String[] YES_NO_OPTIONS = new String[] { "Yes", "No", "Cancel" };


    protected WelcomeStep welcomeStep;

    protected ProjectTypeStep projectTypeStep;

    protected ApplicationStep applicationStep;

    protected ExecutableStepBase executableStep;

    protected RedirectionStep redirectionStep;

    protected ServiceStep serviceStep;

    protected VersionInfoStepBase versionInfoStep;

    protected Win64Step win64Step;

    protected ExecutionLevelStep executionLevelStep;

    protected JavaStep javaStep;

    protected NativeLibStep nativeLibStep;

    protected JreStep jreStep;

    protected SearchSequenceStep searchSequenceStep;

    protected VmTypeStep vmTypeStep;

    protected SplashScreenStep splashScreenStep;

    protected SplashScreenOptionsStep splashScreenOptionsStep;

    protected MessagesStep messagesStep;

    protected CompileStep compileStep;

    protected FinishedStep finishedStep;

    /**
     * Set once the user has confirmed quitting. Every showPage call resets it to false.
     */
    protected boolean finishing = false;

    /**
     * The id passed to the last showPage call, including ids that match no branch.
     */
    protected String currentPage = "";

    /**
     * Limits showLoadError to one message for the wizard's lifetime.
     */
    private boolean loadErrorShown = false;

    private ConfigHolder configHolder = new ConfigHolder();

    /**
     * A fresh default configuration is in place before any step is built. Steps are Swing
     * components, so they are created on the event dispatch thread: directly when already on it,
     * otherwise through invokeAndWait, which blocks until createPages returns. An interruption or
     * exception there is only printed, and construction carries on.
     */
    public ProjectWizard() {
        super(null, APP_NAME);
        configHolder.set(new Configuration(new ConfigurationDefaults()));
        if (SwingUtilities.isEventDispatchThread()) {
            createPages();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        createPages();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public Configuration getConfiguration() {
        return (Configuration)configHolder.get();
    }

    /**
     * Returns the same object as getConfiguration, through the read-only type.
     */
    public ReadableConfiguration getReadableConfiguration() {
        return getConfiguration();
    }

    /**
     * Before the steps exist, welcomeStep is null and only the holder changes. Afterwards, a new
     * configuration clears the project name on the welcome step and a loaded one shows its name.
     */
    public void setConfiguration(Configuration configuration) {
        configHolder.set(configuration);
        if (welcomeStep != null) {
            if (!getConfiguration().isNew()) {
                welcomeStep.setProjectName(configuration.getName());
            } else {
                welcomeStep.setProjectName("");
            }
        }
    }

    public boolean isModified() {
        return configHolder.isModified();
    }

    public void setModified(boolean modified) {
        configHolder.setModified(modified);
    }

    public void addListener(ConfigurationListener l) {
        configHolder.addListener(l);
    }

    public void removeListener(ConfigurationListener l) {
        configHolder.removeListener(l);
    }

    /**
     * Looking up and storing the config file are delegated to the application instance, keyed by
     * the current configuration.
     */
    public File getConfigFile() {
        return MelmeDorApplication.getInstance().getConfigFile(getConfiguration());
    }

    public void setConfigFile(File configFile) {
        MelmeDorApplication.getInstance().setConfigFile(configFile, getConfiguration());
    }

    /**
     * Every call returns a new chooser, limited either to directories or to files.
     */
    public JFileChooser createFileChooser(boolean dirsOnly) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(dirsOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        return chooser;
    }

    public WelcomeStep getWelcomeStep() {
        return welcomeStep;
    }

    public boolean isFinishing() {
        return finishing;
    }

    /**
     * The message appears only when the application reports a load error, and only once, even
     * though the welcome page calls this on every visit.
     */
    public void showLoadError() {
        MelmeDorApplication application = MelmeDorApplication.getInstance();
        if (!loadErrorShown && application.hasLoadError()) {
            UiUtil.showMessage(this, "Error loading " + application.getErrorName() + ".", JOptionPane.ERROR_MESSAGE);
            loadErrorShown = true;
        }
    }

    /**
     * Both overloads return the field itself and ignore the proxy flag, so callers add the bare
     * field to their panels.
     */
    public JComponent wrapField(JTextField field) {
        return field;
    }

    public JComponent wrapField(JTextField field, boolean proxy) {
        return field;
    }

    /**
     * Activates the step that belongs to id. The compile page starts a new compile every time it
     * is entered. For "dialogCompleted", abortCompletion runs when confirmDiscard returns false,
     * which happens on Cancel or when saveConfiguration returns false.
     */
    public void showPage(String id) {
        finishing = false;
        if (id.equals(PAGE_WELCOME)) {
            welcomeStep.activate();
            showLoadError();
        } else if (id.equals(PAGE_PROJECT_TYPE)) {
            projectTypeStep.activate();
        } else if (id.equals(PAGE_APPLICATION)) {
            applicationStep.activate();
        } else if (id.equals(PAGE_EXECUTABLE)) {
            executableStep.activate();
        } else if (id.equals(PAGE_REDIRECTION)) {
            redirectionStep.activate();
        } else if (id.equals(PAGE_SERVICE)) {
            serviceStep.activate();
        } else if (id.equals(PAGE_VERSION_INFO)) {
            versionInfoStep.activate();
        } else if (id.equals(PAGE_WIN64)) {
            win64Step.activate();
        } else if (id.equals(PAGE_EXECUTION_LEVEL)) {
            executionLevelStep.activate();
        } else if (id.equals(PAGE_JAVA)) {
            javaStep.activate();
        } else if (id.equals(PAGE_NATIVE_LIB)) {
            nativeLibStep.activate();
        } else if (id.equals(PAGE_JRE)) {
            jreStep.activate();
        } else if (id.equals(PAGE_SEARCH_SEQUENCE)) {
            searchSequenceStep.activate();
        } else if (id.equals(PAGE_VM_TYPE)) {
            vmTypeStep.activate();
        } else if (id.equals(PAGE_SPLASH_SCREEN)) {
            splashScreenStep.activate();
        } else if (id.equals(PAGE_SPLASH_SCREEN_OPTIONS)) {
            splashScreenOptionsStep.activate();
        } else if (id.equals(PAGE_MESSAGES)) {
            messagesStep.activate();
        } else if (id.equals(PAGE_COMPILE)) {
            compileStep.activate();
            compileStep.startCompile();
        } else if (id.equals(PAGE_FINISHED)) {
            finishedStep.activate();
        } else if (id.equals("dialogCompleted")) {
            if (!confirmDiscard()) {
                abortCompletion();
            }
        }
        // Recorded for every id, including "dialogCompleted" and unknown ids.
        currentPage = id;
    }

    /**
     * If validateUpTo(PAGE_COMPILE) returns false, compile is never reached and the compile page
     * is not shown from here.
     */
    public void checkAndCompile(WizardStep step) {
        if (!validateUpTo(PAGE_COMPILE)) {
            return;
        }
        compile(step);
    }

    /**
     * Only switches to the compile page. The compilation itself starts in the PAGE_COMPILE branch
     * of showPage.
     */
    protected void compile(WizardStep step) {
        showStep(PAGE_COMPILE);
    }

    /**
     * Two prompts run in turn. Quitting must be confirmed with Yes (index 0), then confirmDiscard
     * must allow it. Refusing either leaves the wizard open and finishing unchanged. When GuiUtil
     * asks for a close delay, a 300 ms pause comes before the base class closes the dialog.
     */
    @Override
    public synchronized void requestClose() {
        if (UiUtil.showOption(this, "Do you really want to quit " + MelmeDorApplication.APP_NAME + "?", new String[] { "Yes", "No" }, JOptionPane.QUESTION_MESSAGE) == 0) {
            if (confirmDiscard()) {
                finishing = true;
                if (GuiUtil.needsCloseDelay()) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
                super.requestClose();
            }
        }
    }

    /**
     * Nothing is asked when the configuration is unmodified. Answer 0 returns the result of
     * saveConfiguration, called with true for a new configuration. Answer 2 returns false. Any
     * other answer, such as 1 for "No" or "Don't Save", returns true and the changes are dropped.
     */
    public boolean confirmDiscard() {
        if (isModified()) {
            boolean newConfig = getConfiguration().isNew();
            int answer = UiUtil.showOption(this, "Your configuration is unsaved. Do you want to save it now?", newConfig ? YES_NO_OPTIONS : SAVE_OPTIONS, JOptionPane.QUESTION_MESSAGE);
            if (newConfig) {
                if (answer == 0) {
                    return finishedStep.saveConfiguration(true);
                } else if (answer == 2) {
                    return false;
                }
            } else {
                if (answer == 0) {
                    return finishedStep.saveConfiguration(false);
                } else if (answer == 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The constructor runs this hook on the event thread. Here it only builds the steps.
     */
    protected void createPages() {
        createSteps();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        // The minimum size stays below the 730 by 550 default size.
        setMinimumSize(new Dimension(650, 450));
    }

    /**
     * Application cleanup runs before the JVM exits with status 0.
     */
    @Override
    protected void onExit() {
        MelmeDorApplication.getInstance().cleanup();
        System.exit(0);
    }

    /**
     * The registration order is the order of the step list. Sub-steps hang under the Executable,
     * Java invocation, JRE and Splash screen steps, and getSubSteps(category) in WizardPage reads
     * them by that parent id.
     */
    @Override
    protected void registerSteps() {
        addStep(PAGE_WELCOME, "Welcome");
        addStep(PAGE_PROJECT_TYPE, "Project type");
        addStep(PAGE_APPLICATION, "Application info");
        addStep(PAGE_EXECUTABLE, "Executable info");
        addSubStep(PAGE_EXECUTABLE, PAGE_REDIRECTION, "Redirection");
        addSubStep(PAGE_EXECUTABLE, PAGE_SERVICE, "Service options");
        addSubStep(PAGE_EXECUTABLE, PAGE_VERSION_INFO, "Version info");
        addSubStep(PAGE_EXECUTABLE, PAGE_WIN64, "32-bit or 64-bit");
        addSubStep(PAGE_EXECUTABLE, PAGE_EXECUTION_LEVEL, "Execution level");
        addStep(PAGE_JAVA, "Java invocation");
        addSubStep(PAGE_JAVA, PAGE_NATIVE_LIB, "Native libraries");
        addStep(PAGE_JRE, "JRE");
        addSubStep(PAGE_JRE, PAGE_SEARCH_SEQUENCE, "Search sequence");
        addSubStep(PAGE_JRE, PAGE_VM_TYPE, "Preferred VM");
        addStep(PAGE_SPLASH_SCREEN, "Splash screen");
        addSubStep(PAGE_SPLASH_SCREEN, PAGE_SPLASH_SCREEN_OPTIONS, "Splash screen options");
        addStep(PAGE_MESSAGES, "Messages");
        addStep(PAGE_COMPILE, "Compile executable");
        addStep(PAGE_FINISHED, "Finished");
    }

    @Override
    protected void setupHelp() {
        super.setupHelp();
        // The welcome step's help id is the root help id until a page's activate replaces it.
        UiUtil.setRootHelpId(getRootPane(), welcomeStep.getHelpId());
    }

    @Override
    protected boolean isStepNavigationEnabled() {
        return true;
    }

    /**
     * Compile cannot be picked from the step list, so the list cannot jump past the validation in
     * checkAndCompile.
     */
    @Override
    protected boolean isStepSelectable(String id) {
        if (id.equals(PAGE_COMPILE)) {
            return false;
        } else {
            return super.isStepSelectable(id);
        }
    }

    @Override
    protected JComponent createStepsBackground() {
        return new JLabel(STEPS_BACKGROUND_ICON);
    }

    /**
     * Each step receives this wizard as its host. Pages are added in registerSteps order, and only
     * compile and finished are added without a setPageStep call.
     */
    protected void createSteps() {
        welcomeStep = new WelcomeStep(this);
        projectTypeStep = new ProjectTypeStep(this);
        applicationStep = new ApplicationStep(this);
        executableStep = new ExecutableStep(this);
        redirectionStep = new RedirectionStep(this);
        serviceStep = new ServiceStep(this);
        versionInfoStep = new VersionInfoStep(this);
        win64Step = new Win64Step(this);
        executionLevelStep = new ExecutionLevelStep(this);
        javaStep = new JavaStep(this);
        nativeLibStep = new NativeLibStep(this);
        jreStep = new JreStep(this);
        searchSequenceStep = new SearchSequenceStep(this);
        vmTypeStep = new VmTypeStep(this);
        splashScreenStep = new SplashScreenStep(this);
        splashScreenOptionsStep = new SplashScreenOptionsStep(this);
        messagesStep = new MessagesStep(this);
        compileStep = new CompileStep(this);
        finishedStep = new FinishedStep(this);

        addPage(welcomeStep);
        setPageStep(welcomeStep, PAGE_WELCOME);
        addPage(projectTypeStep);
        setPageStep(projectTypeStep, PAGE_PROJECT_TYPE);
        addPage(applicationStep);
        setPageStep(applicationStep, PAGE_APPLICATION);
        addPage(executableStep);
        setPageStep(executableStep, PAGE_EXECUTABLE);
        addPage(redirectionStep);
        setPageStep(redirectionStep, PAGE_REDIRECTION);
        addPage(serviceStep);
        setPageStep(serviceStep, PAGE_SERVICE);
        addPage(versionInfoStep);
        setPageStep(versionInfoStep, PAGE_VERSION_INFO);
        addPage(win64Step);
        setPageStep(win64Step, PAGE_WIN64);
        addPage(executionLevelStep);
        setPageStep(executionLevelStep, PAGE_EXECUTION_LEVEL);
        addPage(javaStep);
        setPageStep(javaStep, PAGE_JAVA);
        addPage(nativeLibStep);
        setPageStep(nativeLibStep, PAGE_NATIVE_LIB);
        addPage(jreStep);
        setPageStep(jreStep, PAGE_JRE);
        addPage(searchSequenceStep);
        setPageStep(searchSequenceStep, PAGE_SEARCH_SEQUENCE);
        addPage(vmTypeStep);
        setPageStep(vmTypeStep, PAGE_VM_TYPE);
        addPage(splashScreenStep);
        setPageStep(splashScreenStep, PAGE_SPLASH_SCREEN);
        addPage(splashScreenOptionsStep);
        setPageStep(splashScreenOptionsStep, PAGE_SPLASH_SCREEN_OPTIONS);
        addPage(messagesStep);
        setPageStep(messagesStep, PAGE_MESSAGES);
        addPage(compileStep);
        addPage(finishedStep);
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * While the Finished page shows, the Compile step stays highlighted. All other pages follow
     * the base rule.
     */
    @Override
    protected String getHighlightedStep(String id) {
        if (id.equals(PAGE_FINISHED)) {
            return PAGE_COMPILE;
        } else {
            return super.getHighlightedStep(id);
        }
    }
}
