// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): written from this project's calls, not the real library.
package com.firebase.jobdispatcher;

/** The job a JobService is asked to run. */
public interface JobParameters {
}
