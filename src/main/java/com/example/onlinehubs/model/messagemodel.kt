/*
 * Holds the message answer: a list of news items, each with terms text.
 */
package com.example.onlinehubs.model

data class messagemodel(val news: List<News>) {
    data class News(val terms: String)
}
