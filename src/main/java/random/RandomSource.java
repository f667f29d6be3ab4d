/*
 * Provides int values through an abstract source whose Default subclass delegates every call to
 * PLATFORM, the source built by PlatformRandomFactory. Serializing a Default writes the
 * SerializedForm singleton, and reading it back resolves to the shared DEFAULT.
 */
package random;

import java.io.Serializable;

import platform.PlatformRandomFactory;

public abstract class RandomSource {
    public static final class Default extends RandomSource
            implements Serializable {
        public static final class SerializedForm implements Serializable {
            public static final SerializedForm INSTANCE = new SerializedForm();

            /**
             * Returning DEFAULT here makes each deserialized copy the same instance.
             */
            private Object readResolve() {
                return DEFAULT;
            }

            private static final long serialVersionUID = 0L;
        }

        public Default(int i) {

        }

        private Object writeReplace() {
            return SerializedForm.INSTANCE;
        }

        @Override
        public int nextInt() {
            return PLATFORM.nextInt();
        }
    }

    public static final Default DEFAULT = new Default(0);

    public static final RandomSource PLATFORM =
            PlatformRandomFactory.INSTANCE.create();

    public abstract int nextInt();
}
