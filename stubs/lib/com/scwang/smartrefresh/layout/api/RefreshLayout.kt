// Stand-in for SmartRefreshLayout 1.x's RefreshLayout, which no registry serves.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout
