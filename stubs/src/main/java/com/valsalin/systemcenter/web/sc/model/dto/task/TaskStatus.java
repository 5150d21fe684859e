// Stand-in for the maker's systemcenter service class (its client library can't be had): enum with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.model.dto.task;

public enum TaskStatus {
    DOING
}
