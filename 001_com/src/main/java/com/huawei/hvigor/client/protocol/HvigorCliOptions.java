/*
 * Declares every command-line option hvigor accepts, once, in a static initializer that fills one
 * shared Options instance. HvigorParamsParser parses user argument lists against it, and the type
 * set on each option decides how that parser encodes it in JSON. Options typed boolean.class
 * become true/false flags, options typed Array.class collect repeated values into an array, and
 * the rest keep a single value. Most flags come in pairs whose second name starts with "no-", and
 * the parser maps that second name to false on the first name's key.
 */
package com.huawei.hvigor.client.protocol;

import java.lang.reflect.Array;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * commandLine的Options定义
 */
public class HvigorCliOptions {
    /**
     * Static and shared. Options added here are the only ones DefaultParser accepts, so any
     * unrecognised argument makes parsing fail.
     */
    public static final Options OPTS = new Options();

    static {
        // Flags declared with type(boolean.class) take no argument. HvigorParamsParser records
        // their presence as true under the camelCase long name, so -h gives "help": true.
        OPTS.addOption(Option.builder("h").longOpt("help").type(boolean.class)
                .desc("Show this help.")
                .build());
        OPTS.addOption(Option.builder().longOpt("cwd").hasArg()
                .desc("Manually set the CWD. " +
                        "The search for the hvigorfile, as well as the relativity of all requires will be from here.")
                .build());
        OPTS.addOption(Option.builder().longOpt("require").hasArg()
                .desc("Will require a module before running the hvigorfile. This is useful for transpiler " +
                        "but also has other applications.").build());
        // Array.class makes each -p occurrence append to one JSON array under "prop", so "-p a=1
        // -p b=2" yields ["a=1","b=2"]. optionalArg lets -p appear without a value.
        OPTS.addOption(Option.builder("p").longOpt("prop").hasArg().optionalArg(true).type(Array.class)
                .desc("Define extra properties.").build());
        OPTS.addOption(Option.builder("m").longOpt("mode").hasArg().optionalArg(true)
                .desc("Specifies the mode in which the command is currently executed.").build());
        OPTS.addOption(Option.builder("s").longOpt("sync").type(boolean.class)
                .desc("Sync the information in plugin for other platform.")
                .build());
        OPTS.addOption(Option.builder("parallel").longOpt("parallel").type(boolean.class)
                .desc("Enable parallel build.").build());
        // Negative form: it is parsed as false under the key "parallel", the same key that
        // --parallel sets to true. Whichever of the two is processed later wins.
        OPTS.addOption(Option.builder().longOpt("no-parallel").type(boolean.class)
                .desc("Disable parallel build.").build());
        OPTS.addOption(Option.builder().longOpt("incremental").type(boolean.class)
                .desc("Enable incremental build.").build());
        OPTS.addOption(Option.builder().longOpt("no-incremental").type(boolean.class)
                .desc("Disable incremental build.").build());
        OPTS.addOption(Option.builder().longOpt("stacktrace").type(boolean.class)
                .desc("Print out the stacktrace for all exceptions.").build());
        OPTS.addOption(Option.builder().longOpt("no-stacktrace").type(boolean.class)
                .desc("Do not print out the stacktrace for all exceptions.").build());
        // Long names with several hyphens become camelCase keys, here
        // "enableBuildScriptTypeCheck", which the no- variant below shares.
        OPTS.addOption(Option.builder().longOpt("enable-build-script-type-check").type(boolean.class)
                .desc("Enable the build script type check.").build());
        OPTS.addOption(Option.builder().longOpt("no-enable-build-script-type-check").type(boolean.class)
                .desc("Disable the build script type check.").build());
        OPTS.addOption(Option.builder("e").longOpt("error").type(boolean.class)
                .desc("Log errors only.").build());
        OPTS.addOption(Option.builder("w").longOpt("warn").type(boolean.class)
                .desc("Set log level to warn.").build());
        OPTS.addOption(Option.builder("i").longOpt("info").type(boolean.class)
                .desc("Set log level to info.").build());
        OPTS.addOption(Option.builder("d").longOpt("debug").type(boolean.class)
                .desc("Set log level to debug.").build());
        OPTS.addOption(Option.builder().longOpt("daemon").type(boolean.class)
                .desc("Enable building with daemon process.").build());
        OPTS.addOption(Option.builder().longOpt("no-daemon").type(boolean.class)
                .desc("Disable building with daemon process.").build());
        OPTS.addOption(Option.builder().longOpt("stop-daemon").type(boolean.class)
                .desc("Shut down daemon process of current project.").build());
        OPTS.addOption(Option.builder().longOpt("stop-daemon-all").type(boolean.class)
                .desc("Shut down daemon process of current project.").build());
        OPTS.addOption(Option.builder().longOpt("start-daemon").type(boolean.class)
                .desc("Boot up daemon process of current project.").build());
        OPTS.addOption(Option.builder().longOpt("status-daemon").type(boolean.class)
                .desc("Show all daemon process's status of current project.").build());
        OPTS.addOption(Option.builder().longOpt("watch").type(boolean.class)
                .desc("").build());
        OPTS.addOption(Option.builder().longOpt("no-watch").type(boolean.class)
                .desc("").build());
    }
}
