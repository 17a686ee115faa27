/*
 * Routes a log call to one channel of the log that the AppMetadataSource supplies, chosen by the
 * level's ordinal and two flags, then passes the message with up to three parameters.
 */
package unnamed;

import java.util.List;

public final class LogRouter implements ResultCallback3 {
    @Override
    public final void log(LogLevel level, String logMessage, List params, boolean logParameters, boolean useAlternate) {
        String message = logMessage;
        LogChannel logger;

        // Ordinal 0 is debug, 1 error, 4 warning; 2 and any unlisted ordinal reach the default
        // branch, whose inner switch sends 3 to verbose and the rest to info.
        switch(level.ordinal()) {
            case 0:
                logger = this.logger.getLog().debug();
                break;
            case 1:
                // logParameters wins: when it is set, useAlternate is not read.
                if (logParameters) {
                    logger = (this.logger.getLog()).errorWithParameters();
                } else {
                    AppMetadataSource trueInstance = this.logger;
                    logger = useAlternate ? (trueInstance.getLog()).errorAlternate() : (trueInstance.getLog()).error();
                }
                break;
            case 2:
            default:
                AppMetadataSource trueInstance = this.logger;
                switch(level.ordinal()) {
                    case 3:
                        logger = (trueInstance.getLog()).verbose();
                        break;
                    default:
                        logger = (trueInstance.getLog()).info();
                }
                break;
            case 4:
                if (logParameters) {
                    logger = (this.logger.getLog()).warningWithParameters();
                } else {
                    AppMetadataSource source = this.logger;
                    logger = useAlternate ? (source.getLog()).warningAlternate() : (source.getLog()).warning();
                }
        }

        // Only one to three parameters are passed on; an empty list or one with four or more
        // entries logs the message alone, e.g. five params drop all five.
        switch(params.size()) {
            case 1:
                logger.log(message, params.get(0));
                break;
            case 2:
                logger.log(message, params.get(0), params.get(1));
                break;
            case 3:
                logger.log(message, params.get(0), params.get(1), params.get(2));
                break;
            default:
                logger.log(message);
        }

    }

    public final AppMetadataSource logger;
    public LogRouter(AppMetadataSource logger) {
        this.logger = logger;
    }
}
