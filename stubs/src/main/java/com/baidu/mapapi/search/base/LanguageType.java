// Stand-in for the Baidu Map SDK's LanguageType (not served on Maven Central): the language of search answers.
package com.baidu.mapapi.search.base;

public enum LanguageType {
    LanguageTypeChinese,
    LanguageTypeEnglish
}
