// Stands in for lzy okhttputils' HttpParams: request parameters by name, sent in the query of a GET.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}
