/*
 * Adapts one static call on ThresholdingOutputStream into a raw IOFunction so it can be chained
 * with other functions. apply casts its argument and returns the call's result; each andThen and
 * compose overload delegates to an IOFunctions helper, passing this instance as one end of the
 * chain. No state is held, so one instance can be shared.
 */
package app.io;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.output.ThresholdingOutputStream;

import functions.IOFunctions;

/**
 * An IOFunction that passes a ThresholdingOutputStream to ThresholdingOutputStream.a
 * and returns the result.
 */
public final class ThresholdingFunction implements IOFunction {

    @Override
    public IOConsumer andThen(final Consumer consumer) {
        return IOFunctions.andThenConsumer(this, consumer);
    }

    @Override
    public final Object apply(final Object t) throws IOException {
        // A wrong argument type fails the cast with ClassCastException before the call; an
        // IOException from the call propagates unchanged.
        return ThresholdingOutputStream.a((ThresholdingOutputStream) t);
    }

    @Override
    public IOFunction compose(final Function function) {
        return IOFunctions.composeFunction(this, function);
    }

    @Override
    public IOConsumer andThen(final IOConsumer consumer) {
        return IOFunctions.andThenIOConsumer(this, consumer);
    }

    @Override
    public IOFunction compose(final IOFunction function) {
        return IOFunctions.composeIOFunction(this, function);
    }

    @Override
    public IOFunction andThen(final Function function) {
        return IOFunctions.andThenFunction(this, function);
    }

    /**
     * Composing with a supplier yields an IOSupplier, not a function.
     */
    @Override
    public IOSupplier compose(final Supplier supplier) {
        return IOFunctions.composeSupplier(this, supplier);
    }

    @Override
    public IOFunction andThen(final IOFunction function) {
        return IOFunctions.andThenIOFunction(this, function);
    }

    @Override
    public IOSupplier compose(final IOSupplier supplier) {
        return IOFunctions.composeIOSupplier(this, supplier);
    }

}
