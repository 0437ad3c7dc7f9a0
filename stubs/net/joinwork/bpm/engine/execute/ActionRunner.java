// Stand-in for the joinwork BPM engine (outside code): evaluates transition conditions as BeanShell expressions over the case data.
package net.joinwork.bpm.engine.execute;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bsh.EvalError;
import bsh.Interpreter;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.WAPIFactory;

public class ActionRunner {
	/** class path (File.pathSeparator-separated) for the classes conditions use; the program sets it */
	private static String classStr;
	private static String loaderPath;
	private static ClassLoader loader;

	/**
	 * An empty condition holds. Otherwise the expression sees each case data entry as a variable of its name, and
	 * theCase, process, transition and the engine's context map (context); it must give a boolean.
	 */
	public static boolean getConditionValue(String domain, BPMProcess process, BPMCase theCase, BPMTransition transition,
			String condition) {
		if (condition == null || condition.trim().length() == 0)
			return true;
		try {
			Interpreter i = new Interpreter();
			ClassLoader cl = loader();
			if (cl != null)
				i.setClassLoader(cl);
			if (theCase != null)
				for (Object o : theCase.getDataMap().entrySet()) {
					Map.Entry e = (Map.Entry) o;
					String name = String.valueOf(e.getKey());
					if (e.getValue() != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*"))
						i.set(name, e.getValue());
				}
			i.set("theCase", theCase);
			i.set("process", process);
			i.set("transition", transition);
			if (domain != null)
				i.set("context", ((ProcessEngineImpl) WAPIFactory.getProcessEngine(domain)).getContext());
			Object r = i.eval(condition);
			if (!(r instanceof Boolean))
				throw new BPMException("流转条件的结果不是布尔值：" + condition);
			return (Boolean) r;
		} catch (EvalError e) {
			throw new BPMException("流转条件出错：" + condition + "，" + e.getMessage(), e);
		}
	}

	private static synchronized ClassLoader loader() {
		if (classStr == null)
			return null;
		if (!classStr.equals(loaderPath)) {
			List<URL> urls = new ArrayList<URL>();
			for (String p : classStr.split(File.pathSeparator))
				try {
					if (p.length() > 0)
						urls.add(new File(p).toURI().toURL());
				} catch (Exception e) {
					// an entry that is no path is left out
				}
			loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), ActionRunner.class.getClassLoader());
			loaderPath = classStr;
		}
		return loader;
	}
}
