/*
 * Options can be created only through its nested Builder. withOption and withSetting pass their
 * strings to a.a and a.s and return the builder, so calls can be chained before build.
 */
package settings;

import L0.g_2;

public final class Options extends g_2 {
    private Options(Builder builder) {
        super(builder);
    }


    public static final class Builder extends L0.a_2 {

        public Builder withOption(String option){
            a.a(option);
            return this;
        }
        public Builder withSetting(String setting){
            a.s(setting);
            return this;

        }


        /** Creates an {@link Options} instance from this builder's settings. */
        public Options build() {
            return new Options(this);
        }

        @Override
        public final L0.a_2 d() {
            return this;
        }
    }
}
