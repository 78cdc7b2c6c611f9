package com.blamejared.clumps.api.events;

/** Stand-in for Clumps' IEventHandler: handles one fired event. */
@FunctionalInterface
public interface IEventHandler<T, R> {
    R handle(T event);
}
