package com.zennolor.onboardingmanager

import kotlinx.coroutines.selects.select
import util.logDebugWithTag

class EventLoopCoroutine (
    private val manager: OnboardingManager2,
    private val engine: OnboardingManager2.Engine
) {
    internal suspend fun eventLoop() {
        manager.currentState = engine.currentState
        // Whether the current state's enter action runs; a discarded event clears it
        var enterState = true

        // Runs until there is no current state or it is not one of the engine's states
        while (manager.currentState != null) {
            // A state name missing from engine.states ends the loop instead of throwing.
            val state = engine.states[manager.currentState!!] ?: break

            if (enterState) {
                state.enter()
            }

            // --- Phase 1: Check poll-able conditions (Sequential) ---
            // Steps without an event are checked immediately with a null payload
            var handledPolled = false
            for (step in state.steps) {
                // Only steps without an action are polled; the first whose condition holds wins,
                // so step order sets priority.
                if (step.action == null && step.conditionDelegate(null)) {
                    manager.currentState = engine.toNext(state, step, null)
                    handledPolled = true
                    enterState = true
                    break
                }
            }

            if (handledPolled) {
                // Re-evaluate from the new current state
                continue
            }

            // --- Phase 2: Wait for an event (Event-driven) ---
            // No polled condition holds, so wait for the first event of the current state's steps.
            logDebugWithTag("TAG", OMUtility, "StateMachine: Waiting for an event..")

            // The select result becomes enterState: true after a transition, so the next state's
            // enter runs; false after a rejected event, so the same state waits again without
            // re-entering.
            enterState = select<Boolean> {
                for (step in state.steps) {
                    val eventDelegate = step.action

                    if (eventDelegate != null) {
                        // Only the first event delivered among the state's steps is handled; the
                        // others stay pending until the next select.
                        eventDelegate().onReceive { payload ->
                            EventHandlerCoroutine(step, manager, engine, state).run(payload)
                        }
                    }
                }
            }
        }
    }

    internal class EventHandlerCoroutine (
        val step: OnboardingManager2.Step<*>,
        private val manager: OnboardingManager2,
        val engine: OnboardingManager2.Engine,
        val state: OnboardingManager2.State
    ) {
        /**
         * Returns true only when the condition passed and currentState moved on; a false result
         * keeps the same state.
         */
        suspend fun run(payload: Any?): Boolean {
            // Check the step's condition against the received payload.
            return if (step.conditionDelegate(payload)) {
                manager.currentState = engine.toNext(state, step, payload)
                true
            } else {
                // Condition failed -> hand the payload to the step's action and wait again.
                step.actionDelegate(payload)
                false
            }
        }
    }
}
