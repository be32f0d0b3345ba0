// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.commons.zeepath;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.source.ZeePath;

/**
 * Parses a path, runs the processor on it, and falls back to the default result, logging an error
 * under its name, when either step fails.
 *
 * @param <R> the result
 * @param <T> what the path is parsed into
 */
public final class ZeePathProcessor<R, T> {

    private static final SimpleLogger log = SimpleLogger.of(ZeePathProcessor.class);
    private final Builder<R, T> settings;

    private ZeePathProcessor(Builder<R, T> settings) {
        this.settings = settings;
    }

    public static <R, T> Builder<R, T> builder(String name) {
        return new Builder<>(name);
    }

    public R process(TracingContext ctx, ZeePath path) {
        try {
            return settings.processor.apply(ctx, settings.parser.apply(path));
        } catch (RuntimeException e) {
            log.entry(settings.name + "_failed").context(ctx).with("error", e).error();
            return settings.defaultResult.get();
        }
    }

    public static final class Builder<R, T> {
        private final String name;
        private Function<ZeePath, T> parser;
        private BiFunction<TracingContext, T, R> processor;
        private Supplier<R> defaultResult;

        private Builder(String name) {
            this.name = name;
        }

        public Builder<R, T> parser(Function<ZeePath, T> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<R, T> processor(BiFunction<TracingContext, T, R> processor) {
            this.processor = processor;
            return this;
        }

        public Builder<R, T> defaultResult(Supplier<R> defaultResult) {
            this.defaultResult = defaultResult;
            return this;
        }

        public ZeePathProcessor<R, T> build() {
            return new ZeePathProcessor<>(this);
        }
    }
}
