/*
 * Runs Jython scripts for the agent. The class's static setup configures Jython once per process,
 * and getPythonPath builds the template zip from the assets the first time it is needed. runTask
 * runs a job's main.py. Each run gets a fresh sys state whose path starts with the job's folder,
 * zbot is bound to the shared script runtime, and a trace hook aborts the script line by line once
 * a stop is requested. After the run, runTask sorts the outcome into stopped, success, or a thrown
 * error. evaluate runs a helper script the same way but without the stop hook, then returns one of
 * its globals as JSON text.
 */
package com.lorrabex.mobileagent.pyapi.executor;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptException;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptInterruptedException;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.pyapi.Mobile;
import com.lorrabex.pio.PFiles;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyFrame;
import org.python.core.PyObject;
import org.python.core.PySystemState;
import org.python.core.ThreadState;
import org.python.core.TraceFunction;
import org.python.util.PythonInterpreter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs a job's main.py (the template's entry, or a commander package's decrypted script) in
 * Jython, with the runtime directory importable and zbot bound to the script runtime.
 */
public class PythonExecutor {
    /**
     * runTask returns this value for a stopped job; a finished run returns the literal "success"
     * instead.
     */
    public static final String STOPPED = "stopped";
    /**
     * The template project ships as plain files in the assets; its zip is made from them.
     */
    private static final String TEMPLATE_ASSETS = "python/690-SP3";

    /**
     * The default constructor does no Python work, so it can run before the static block below.
     */
    private static final PythonExecutor INSTANCE = new PythonExecutor();

    static {
        // Global Jython setup, done once when the class loads and before any interpreter is built.
        // The site module is not imported, the Java package cache is skipped, and the empty array
        // gives the interpreter no argv.
        Properties properties = new Properties();
        properties.setProperty("python.import.site", "false");
        properties.setProperty("python.cachedir.skip", "true");
        PythonInterpreter.initialize(System.getProperties(), properties, new String[0]);
    }

    public static PythonExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * The folder that holds resource/690-SP3.zip, made from the assets when missing.
     */
    public static synchronized String getPythonPath() {
        // The method is synchronized so that two callers cannot both build the zip at the same
        // time. After the first successful build, calls only check that the file exists.
        Context context = GlobalAppContext.get();
        String pythonPath = new File(context.getFilesDir(), "python").getPath();
        String zipPath = PFiles.join(pythonPath, "resource/690-SP3.zip");
        if (!PFiles.exists(zipPath)) {
            // Creates python/resource under the files dir; without it the FileOutputStream below
            // would fail.
            PFiles.ensureDir(zipPath);
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
                zipAssets(context.getAssets(), TEMPLATE_ASSETS, "", zos);
            } catch (IOException e) {
                // Removes the half-written zip, so the next call rebuilds it instead of trusting a
                // broken file.
                new File(zipPath).delete();
                throw new UncheckedIOException(e);
            }
        }
        return pythonPath;
    }

    /**
     * AssetManager has no is-directory test, so a path whose list is non-empty is treated as a
     * folder and descended into. Anything else is written as a file entry. The prefix keeps entry
     * names relative to TEMPLATE_ASSETS: for example, the asset python/690-SP3/lib/a.py becomes
     * the entry lib/a.py.
     */
    private static void zipAssets(AssetManager assets, String dir, String prefix, ZipOutputStream zos) throws IOException {
        for (String name : assets.list(dir)) {
            String path = dir + "/" + name;
            String[] children = assets.list(path);
            if (children != null && children.length > 0) {
                zipAssets(assets, path, prefix + name + "/", zos);
                continue;
            }
            zos.putNextEntry(new ZipEntry(prefix + name));
            try (InputStream is = assets.open(path)) {
                // Passing false leaves zos open for the following entries; the try block closes
                // only the asset stream.
                PFiles.write(is, zos, false);
            }
            zos.closeEntry();
        }
    }

    /**
     * Returns "stopped" when the job was stopped (ScriptRuntime.exit() or a force stop of the
     * item), "success" when the script ran to its end. A script error is thrown: a Java exception
     * raised under the script as itself, a Python one as ScriptException with Python's message.
     */
    public String runTask(RpaItem rpaItem) {
        ScriptRuntime runtime = Mobile.getScriptRuntime();
        // The same runtime object serves every job, so its exit state is reset before this run
        // starts.
        runtime.resetExited();
        if (rpaItem.getRuntimeForceStop()) {
            return STOPPED;
        }
        // A fresh PySystemState per run keeps one job's sys.path and loaded modules out of the
        // next job. The runtime dir is placed first, so main.py's imports find its sibling files
        // before anything else.
        PySystemState sys = new PySystemState();
        sys.path.insert(0, Py.newStringOrUnicode(rpaItem.getRuntimeDir()));
        // The trace hook is attached to the calling thread's state, the same thread that executes
        // the script. Keeping a reference lets the finally block clear exactly that hook.
        ThreadState threadState = Py.getThreadState();
        try (PythonInterpreter interpreter = new PythonInterpreter(null, sys)) {
            interpreter.set("zbot", runtime);
            // Installed just before execfile, so every call and line of main.py is checked. The
            // interrupt it throws reaches the catch below as a PyException.
            threadState.tracefunc = new StopCheck(runtime, rpaItem);
            interpreter.execfile(PFiles.join(rpaItem.getRuntimeDir(), "main.py"));
            return "success";
        } catch (PyException e) {
            // Tested before unwrapping: any error raised while a stop is pending, including the
            // hook's own interrupt, counts as stopped rather than failed.
            if (StopCheck.stopRequested(runtime, rpaItem)) {
                return STOPPED;
            }
            // When the Python exception wraps a Java throwable, __tojava__ returns that throwable.
            // Otherwise it returns Py.NoConversion, which is not a Throwable, so the code falls
            // through to the Python case.
            Object javaError = e.value == null ? null : e.value.__tojava__(Throwable.class);
            if (javaError instanceof RuntimeException) {
                throw (RuntimeException) javaError;
            }
            if (javaError instanceof Throwable) {
                // Checked Java exceptions cannot be rethrown as they are, so they are wrapped with
                // the original kept as the cause.
                throw new ScriptException((Throwable) javaError);
            }
            // A pure Python error: the type and value are formatted as text, and the PyException
            // is kept as the cause.
            throw new ScriptException(Py.formatException(e.type, e.value), e);
        } finally {
            // Cleared even on success, so later Python code on this thread is not checked against
            // a finished job.
            threadState.tracefunc = null;
        }
    }

    /**
     * The page in front as the detectors' main.py sees it: the JSON of the page_info it leaves,
     * {"name","page","nameCn","pageCn"}; null when it fails.
     */
    public static String getCurrentPageInfo(String detectorsPath) {
        return evaluate(PFiles.join(detectorsPath, "main.py"), "page_info");
    }

    /**
     * The fragment skills' config.py: the JSON of the config it leaves,
     * {app: {page: [{functionId, skillName, description, parameters}]}}; null when it fails.
     */
    public static String getFragmentSkillConfig(String skillsPath) {
        return evaluate(PFiles.join(skillsPath, "config.py"), "config");
    }

    /**
     * Runs the script in its own sys state with the script's folder first on sys.path and zbot
     * bound, then serialises the named global with json.dumps. A script error, a missing variable
     * or a value json cannot encode raises a PyException and gives null. No stop hook is
     * installed, so these scripts always run to their end.
     */
    private static String evaluate(String script, String variable) {
        PySystemState sys = new PySystemState();
        sys.path.insert(0, Py.newStringOrUnicode(new File(script).getParent()));
        try (PythonInterpreter interpreter = new PythonInterpreter(null, sys)) {
            interpreter.set("zbot", Mobile.getScriptRuntime());
            interpreter.execfile(script);
            interpreter.exec("import json");
            return interpreter.eval("json.dumps(" + variable + ")").toString();
        } catch (PyException e) {
            ZLog.e("python " + script, e);
            return null;
        }
    }

    /**
     * Python's trace hook: before each line and call of the script, a requested stop ends it.
     */
    private static class StopCheck extends TraceFunction {
        /**
         * Both references are checked on every traced event, so a stop set from another thread
         * takes effect at the script's next line.
         */
        private final ScriptRuntime runtime;
        private final RpaItem rpaItem;

        StopCheck(ScriptRuntime runtime, RpaItem rpaItem) {
            this.runtime = runtime;
            this.rpaItem = rpaItem;
        }

        /**
         * Static so that runTask can apply the same test after a PyException, outside any trace
         * event.
         */
        static boolean stopRequested(ScriptRuntime runtime, RpaItem rpaItem) {
            return runtime.isExited() || rpaItem.getRuntimeForceStop();
        }

        /**
         * Returning this keeps tracing on for nested frames. Throwing aborts the script from
         * inside Jython.
         */
        private TraceFunction check() {
            if (stopRequested(runtime, rpaItem)) {
                throw new ScriptInterruptedException();
            }
            return this;
        }

        @Override
        public TraceFunction traceCall(PyFrame frame) {
            return check();
        }

        @Override
        public TraceFunction traceLine(PyFrame frame, int line) {
            return check();
        }

        /**
         * Returns and exceptions are not checked; a pending stop is caught at the next call or
         * line instead.
         */
        @Override
        public TraceFunction traceReturn(PyFrame frame, PyObject ret) {
            return this;
        }

        @Override
        public TraceFunction traceException(PyFrame frame, PyException exception) {
            return this;
        }
    }
}
