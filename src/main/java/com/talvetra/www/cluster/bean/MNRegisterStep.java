/*
 * Registration stages: none, then front and unfront stages, each followed by a done state.
 */
package com.talvetra.www.cluster.bean;

public enum MNRegisterStep {
    MN_REGISTER_STEP_NONE,
    MN_REGISTER_STEP_FRONT,
    MN_REGISTER_STEP_FRONT_DONE,
    MN_REGISTER_STEP_UNFRONT,
    MN_REGISTER_STEP_UNFRONT_DONE;
}
