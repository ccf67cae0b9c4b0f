/* Stand-in for the host platform: the command-line program that loads the module and calls it. */
package com.hp.systinet.cli;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hp.systinet.localization.LocalizedException;
import org.hp.systinet.localization.LocalizedRuntimeException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.exceptions.InvalidPropertyException;
import com.hp.systinet.security.SecurityManager;
import com.hp.systinet.security.auth.SecurityContext;

/**
 * Does the host's part: loads the host context and the module's context on the database in the home
 * folder, logs the user in, runs one command and prints its result. Errors are printed on one line
 * (the localized message where there is one) and the program exits with 1.
 * <p>
 * Usage: {@code [--home DIR] [--user NAME] COMMAND [ARGS...]}; the home folder defaults to
 * ./discovery-home, the user to the first administrator of the host context.
 */
public final class DiscoveryCli {

	/** Spring contexts loaded, in this order, into one application context. */
	static final String[] CONTEXTS = {"host-context.xml", "discovery-module-context.xml"};

	private DiscoveryCli() {
	}

	/** The commands by name; a new command is one class and one line here. */
	static Map<String, CliCommand> commands() {
		Map<String, CliCommand> commands = new LinkedHashMap<String, CliCommand>();
		commands.put("create", new CreateCommand());
		commands.put("list", new ListCommand());
		commands.put("show", new ShowCommand());
		commands.put("discover", new DiscoverCommand());
		commands.put("mark", new MarkCommand());
		commands.put("match", new MatchCommand());
		commands.put("merge", new MergeCommand());
		commands.put("not-duplicate", new NotDuplicateCommand());
		commands.put("resolve", new ResolveCommand());
		commands.put("search", new SearchCommand());
		commands.put("sync-status", new SyncStatusCommand());
		commands.put("sync", new SyncCommand());
		commands.put("notify", new NotifyCommand());
		commands.put("can-govern", new CanGovernCommand());
		return commands;
	}

	public static void main(String[] argv) {
		System.exit(run(argv, System.out, System.err));
	}

	/**
	 * Runs the command line.
	 *
	 * @return the exit code: 0 done, 1 failed, 2 wrong usage
	 */
	static int run(String[] argv, PrintStream out, PrintStream err) {
		String home = "discovery-home";
		String user = null;
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < argv.length; i++) {
			if (("--home".equals(argv[i]) || "--user".equals(argv[i])) && i + 1 < argv.length) {
				if ("--home".equals(argv[i])) {
					home = argv[++i];
				} else {
					user = argv[++i];
				}
			} else {
				args.add(argv[i]);
			}
		}
		Map<String, CliCommand> commands = commands();
		CliCommand command = args.isEmpty() ? null : commands.get(args.get(0));
		if (command == null) {
			if (args.size() == 1 && "help".equals(args.get(0))) {
				printUsage(out, commands);
				return 0;
			}
			err.println((args.isEmpty() ? "No command" : "Unknown command " + args.get(0))
				+ "; discovery help lists the commands.");
			return 2;
		}
		System.setProperty("discovery.home", new File(home).getAbsolutePath());
		ClassPathXmlApplicationContext context = null;
		try {
			context = load();
			SecurityManager securityManager = context.getBean(SecurityManager.class);
			securityManager.login(user != null ? user : defaultUser(securityManager));
			command.init(context, out);
			command.run(args.subList(1, args.size()));
			return 0;
		} catch (Exception e) {
			err.println(message(e));
			return 1;
		} finally {
			SecurityContext.setCurrent(null);
			if (context != null) {
				context.close();
			}
		}
	}

	/**
	 * Loads the contexts. The libraries' start-up logging is kept off the console: only warnings of
	 * java.util.logging pass.
	 */
	private static ClassPathXmlApplicationContext load() {
		Logger.getLogger("").setLevel(Level.WARNING);
		return new ClassPathXmlApplicationContext(CONTEXTS);
	}

	/** The first administrator of the host context. */
	private static String defaultUser(SecurityManager securityManager) {
		for (String name : securityManager.getUserNames()) {
			if (securityManager.getSecurityContext(name).isAdministrator()) {
				return name;
			}
		}
		throw new IllegalStateException("The host context defines no administrator.");
	}

	/**
	 * The localized message of the first localized exception among the causes; else the message of a
	 * wrong argument or a refusal of the repository, or the exception's class and message. One line.
	 */
	static String message(Throwable e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof LocalizedException || t instanceof LocalizedRuntimeException) {
				return oneLine(t.getMessage());
			}
		}
		String text = e.getMessage();
		boolean told = e instanceof IllegalArgumentException || e instanceof IllegalStateException
			|| e instanceof RepositoryException || e instanceof InvalidPropertyException;
		if (!told || text == null) {
			text = e.getClass().getName() + (text == null ? "" : ": " + text);
		}
		return oneLine(text);
	}

	private static String oneLine(String text) {
		return String.valueOf(text).replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
	}

	private static void printUsage(PrintStream out, Map<String, CliCommand> commands) {
		out.println("Usage: discovery [--home DIR] [--user NAME] COMMAND [ARGS...]");
		out.println("  --home DIR   home folder: database, conf/, audit.log, outbox/ (default ./discovery-home)");
		out.println("  --user NAME  user of the host context to run as (default: an administrator)");
		out.println("Commands:");
		for (Map.Entry<String, CliCommand> e : commands.entrySet()) {
			out.println("  " + e.getKey() + " " + e.getValue().getUsage());
			out.println("      " + e.getValue().getDescription());
		}
	}
}
