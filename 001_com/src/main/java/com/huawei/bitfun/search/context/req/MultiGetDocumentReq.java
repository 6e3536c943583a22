/*
 * Carries a set of document ids for fetching several documents at once. Unknown JSON properties
 * are ignored.
 */
package com.huawei.bitfun.search.context.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class MultiGetDocumentReq {
    /**
     * Read from JSON "ids"; being a Set, duplicate ids collapse into one.
     */
    @JsonProperty("ids")
    private Set<String> documentIds;
}
