/*
 * Script function "log" that forwards a message to the holder's logger and returns undefined. One
 * argument is logged at INFO. Otherwise the first argument is a numeric level and the second the
 * message, and arguments from the third onward become string parameters. The shouldWrite and
 * isSilent flags pass through to the logger on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogFunction extends JsFunction {

  public final LoggerHolder logger;
  public boolean shouldWrite;
  public boolean isSilent;

  public LogFunction(LoggerHolder logger, boolean shouldSaveJsLog, boolean isSilent) {
    super("log");
    this.logger = logger;
    this.shouldWrite = shouldSaveJsLog;
    this.isSilent = isSilent;
  }

  @Override
  public final JsValue call(EvaluationContext context, List<JsValue> args) {
    ArgumentChecks.checkMethod("log", 1, args);

    if (args.size() == 1) {
      LoggerHolder.getLogger(logger).log(LogLevel2.INFO, context.resolve(args.get(0)).asString(), Collections.emptyList(), shouldWrite, isSilent);
    } else {
      LogLevel2 logLevel = LogLevel2.fromValue(ArgumentChecks.toInt(context.resolve(args.get(0)).asNumber()));
      String message = context.resolve(args.get(1)).asString();

      if (args.size() == 2) {
        LoggerHolder.getLogger(logger).log(logLevel, message, Collections.emptyList(), shouldWrite, isSilent);
      } else {
        List<String> arguments = new ArrayList<>();
        // Capped at index 4, so at most three extra parameters are kept; with seven arguments only
        // indices 2, 3 and 4 are used and the rest are dropped.
        for (int i = 2; i < Math.min(args.size(), 5); i++) {
          arguments.add(context.resolve(args.get(i)).asString());
        }

        LoggerHolder.getLogger(logger).log(logLevel, message, arguments, shouldWrite, isSilent);
      }
    }

    return JsValue.UNDEFINED;
  }
}
