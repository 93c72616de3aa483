package com.melmedor.wizard;

import com.melmedor.compiler.Compiler;
import com.melmedor.wizard.steps.CompileStep;

/**
 * Runs a compilation off the event thread and advances the wizard only if it neither failed nor
 * was cancelled.
 * cancel() returns true while compilation has not finished. A cancel that comes before run()
 * has made the compiler is handed to it, so the compilation stops at its first step.
 */
public class CompileThread extends Thread {

    private CompileStep step;

    private Compiler compiler;

    private boolean cancelled = false;

    private boolean finished = false;

    public CompileThread(CompileStep step) {
        this.step = step;
    }

    public synchronized boolean cancel() {
        if (compiler != null) {
            compiler.cancel();
        }
        cancelled = true;
        return !finished;
    }

    @Override
    public void run() {
        synchronized(this) {
            compiler = new Compiler(step.getConfiguration(), step);
            if (cancelled) {
                compiler.cancel();
            }
        }
        try {
            compiler.compile();
        } catch (InterruptedException e) {
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            step.reportFailure("Compilation failed. Reason: " + e.getMessage());
            cancelled = true;
        }
        synchronized(this) {
            finished = true;
            if (!cancelled) {
                step.getParentWizard().goNext();
            }
        }
    }
}
