/*
 * Declares a Retrofit service interface whose suspend methods each map one-to-one onto an HTTP
 * endpoint under api/mobile, with a parallel set under api/mobile/lb that repeats many of the same
 * operations and often reuses the same request and response models. Retrofit generates the
 * implementation at runtime: each call fills @Path segments, appends every non-null @Query value,
 * serializes @Body objects or multipart parts with the Retrofit instance's converters, and parses
 * the reply into the declared return type. The paths have no leading slash, so they resolve
 * relative to the base URL, and that URL must end with a slash for api/mobile to be appended
 * rather than replace its last segment. For methods returning a parsed type, a non-2xx status
 * makes the suspend call throw Retrofit's HttpException instead of returning a value. Methods
 * returning ResponseBody give the caller raw bytes that the caller must close. The interface holds
 * no state and imposes no call order of its own.
 */
package com.example.dpp_lite_mobile.network

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming

/**
 * /api/mobile 의 endpoint 1:1 매핑.
 */
interface MobileApi {
    /**
     * Serializes LoginRequest as the body and parses LoginResponse. A rejected login surfaces as
     * an HttpException thrown from the suspend call, not as a value, so callers must catch it to
     * show an error.
     */
    @POST("api/mobile/auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    /**
     * CheckPhoneRequest and CheckPhoneResponse are shared with lbCheckPhone on the lb path, so
     * changing either model changes what both endpoint families send and expect.
     */
    @POST("api/mobile/auth/check-phone")
    suspend fun checkPhone(@Body body: CheckPhoneRequest): CheckPhoneResponse

    /**
     * Shares SetPasswordRequest and SetPasswordResponse with lbSetPassword, so the two routes must
     * stay compatible with one model.
     */
    @POST("api/mobile/auth/set-password")
    suspend fun setPassword(@Body body: SetPasswordRequest): SetPasswordResponse

    /**
     * Takes no arguments, so anything that identifies the caller has to be attached at the client
     * level rather than through this signature. The same SessionCheckResponse model also parses
     * lbGetSession.
     */
    @GET("api/mobile/auth/session")
    suspend fun getSession(): SessionCheckResponse

    /**
     * Returns the shared OkResponse type, which most deletes and bodiless confirmations in this
     * interface also use, so that model must fit every one of those replies.
     */
    @POST("api/mobile/me/password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): OkResponse

    // legal
    @GET("api/mobile/legal")
    suspend fun getLegalDocuments(
        @retrofit2.http.Query("lang") lang: String? = null,
    ): LegalDocumentsResponse

    /**
     * LegalAcceptRequest and LegalAcceptResponse are reused unchanged by lbAcceptLegal on the lb
     * path.
     */
    @POST("api/mobile/legal/accept")
    suspend fun acceptLegal(@Body body: LegalAcceptRequest): LegalAcceptResponse

    // factory settings
    @GET("api/mobile/factory-settings")
    suspend fun getFactorySettings(): FactorySettingsResponse

    /**
     * Uses the same path as the GET above and parses the same FactorySettingsResponse, so the
     * caller can replace its settings with the reply after an update. lbGetFactorySettings and
     * lbPatchFactorySettings reuse both the request and response types.
     */
    @PATCH("api/mobile/factory-settings")
    suspend fun patchFactorySettings(@Body body: PatchFactorySettingsRequest): FactorySettingsResponse

    // 현재 모드
    @GET("api/mobile/factory/mode")
    suspend fun getFactoryMode(): FactoryModeResponse

    // 작업 항목 qr 이미지 (png)
    @Streaming
    @GET("api/mobile/fgb-work-job-items/{id}/qr.png")
    suspend fun getFgbWorkJobItemQrPng(@Path("id") id: String): ResponseBody

    // 아이템들 엑셀 다운로드
    @Streaming
    @GET("api/mobile/fgb-work-jobs/{id}/items.xlsx")
    suspend fun getFgbWorkJobItemsXlsx(@Path("id") id: String): ResponseBody

    @GET("api/mobile/tasks")
    suspend fun getTasks(@retrofit2.http.Query("q") query: String? = null): TaskListResponse

    /**
     * The id is percent-encoded into its path segment. An id containing a slash is sent as %2F
     * inside that one segment rather than adding an extra path level.
     */
    @GET("api/mobile/tasks/{id}")
    suspend fun getTask(@Path("id") id: String): TaskResponse

    /**
     * Create and patch both parse TaskResponse, so one model handles the result of either
     * operation.
     */
    @POST("api/mobile/tasks")
    suspend fun createTask(@Body body: CreateTaskRequest): TaskResponse

    /**
     * PATCH sends the whole PatchTaskRequest object. Which fields reach the server depends on how
     * the converter serializes that type's unset values.
     */
    @PATCH("api/mobile/tasks/{id}")
    suspend fun patchTask(@Path("id") id: String, @Body body: PatchTaskRequest): TaskResponse

    @DELETE("api/mobile/tasks/{id}")
    suspend fun deleteTask(@Path("id") id: String): OkResponse

    // 처리공정 (그룹명 = 페이즈) / 처리단계 (공정 = 단계)
    @GET("api/mobile/processes")
    suspend fun getProcesses(): ProcessesResponse

    /**
     * Creating a process, creating or patching a line, and both reorder calls all return the full
     * ProcessesResponse. After any of these changes the caller can redraw the entire process list
     * from the reply instead of editing it locally.
     */
    @POST("api/mobile/processes")
    suspend fun createProcess(@Body body: CreateProcessRequest): ProcessesResponse

    /**
     * Parses only OkResponse, unlike the other process mutations. No refreshed list comes back, so
     * the caller must either call getProcesses or drop the entry itself.
     */
    @DELETE("api/mobile/processes/{id}")
    suspend fun deleteProcess(@Path("id") id: String): OkResponse

    /**
     * processId fills the {processId} segment, so the new line is created under that process.
     * patchLine and deleteLine instead address a line directly under process-lines by lineId
     * alone, with no process in the path.
     */
    @POST("api/mobile/processes/{processId}/lines")
    suspend fun createLine(
        @Path("processId") processId: String,
        @Body body: CreateLineRequest,
    ): ProcessesResponse

    /**
     * Addresses the line by lineId alone and still returns the whole ProcessesResponse, not just
     * the changed line.
     */
    @PATCH("api/mobile/process-lines/{lineId}")
    suspend fun patchLine(
        @Path("lineId") lineId: String,
        @Body body: PatchLineRequest,
    ): ProcessesResponse

    /**
     * Like deleteProcess, this returns OkResponse rather than the process list, so the caller must
     * update or reload the list afterwards.
     */
    @DELETE("api/mobile/process-lines/{lineId}")
    suspend fun deleteLine(@Path("lineId") lineId: String): OkResponse

    /**
     * Both reorder calls POST to a fixed reorder path, so the ordering travels entirely in the
     * request body. Its shape is defined by ReorderProcessesRequest here and ReorderLinesRequest
     * below.
     */
    @POST("api/mobile/processes/reorder")
    suspend fun reorderProcesses(@Body body: ReorderProcessesRequest): ProcessesResponse

    /**
     * Line reordering has its own route under process-lines rather than under a process id. Any
     * process scoping must therefore be carried in ReorderLinesRequest.
     */
    @POST("api/mobile/process-lines/reorder")
    suspend fun reorderLines(@Body body: ReorderLinesRequest): ProcessesResponse

    /**
     * q is optional and dropped when null, following the same rule as getTasks.
     */
    @GET("api/mobile/components")
    suspend fun getComponents(@retrofit2.http.Query("q") query: String? = null): ComponentListResponse

    @Multipart
    @POST("api/mobile/components")
    suspend fun createComponent(@Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): ComponentResponse

    /**
     * Multipart PATCH: the id goes in the path and only the parts the caller builds are sent. The
     * contents of the list therefore decide which fields and files reach the server.
     */
    @Multipart
    @PATCH("api/mobile/components/{id}")
    suspend fun patchComponent(@Path("id") id: String, @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): ComponentResponse

    /**
     * Deletes by id with no body and parses OkResponse.
     */
    @DELETE("api/mobile/components/{id}")
    suspend fun deleteComponent(@Path("id") id: String): OkResponse

    /**
     * Adds stock through a JSON-style body on a stock sub-path, not through the multipart form
     * used for create and patch. It parses a ComponentResponse rather than a stock-event model.
     */
    @POST("api/mobile/components/{id}/stock")
    suspend fun addComponentStock(@Path("id") id: String, @Body body: AddComponentStockRequest): ComponentResponse

    /**
     * Stock-ins and stock-outs are fetched by two separate calls with distinct response types. A
     * combined view needs both requests.
     */
    @GET("api/mobile/components/{id}/stock-ins")
    suspend fun getComponentStockIns(@Path("id") id: String): ComponentStockInsResponse

    @GET("api/mobile/components/{id}/stock-outs")
    suspend fun getComponentStockOuts(@Path("id") id: String): ComponentStockOutsResponse

    /**
     * Two path values are substituted: id selects the component and eventId selects the stock-in
     * record under it. PatchStockInRequest is shared with the sewing-thread and textile variants,
     * but each variant parses its own response type.
     */
    @PATCH("api/mobile/components/{id}/stock-ins/{eventId}")
    suspend fun patchComponentStockIn(
        @Path("id") id: String,
        @Path("eventId") eventId: String,
        @Body body: PatchStockInRequest,
    ): ComponentStockInResponse

    /** 파일 스트리밍 다운로드 */
    @Streaming
    @GET("api/mobile/files/{id}")
    suspend fun getFile(@Path("id") id: String): ResponseBody

    /**
     * Same optional q filter as the other list calls; a null query returns the unfiltered route.
     */
    @GET("api/mobile/sewing-threads")
    suspend fun getSewingThreads(@retrofit2.http.Query("q") query: String? = null): SewingThreadListResponse

    /**
     * Fetches a single thread by id, with the id percent-encoded into the path.
     */
    @GET("api/mobile/sewing-threads/{id}")
    suspend fun getSewingThread(@Path("id") id: String): SewingThreadResponse

    /**
     * Same multipart pattern as createComponent, including the wildcard suppression that Retrofit
     * requires on the part list.
     */
    @Multipart
    @POST("api/mobile/sewing-threads")
    suspend fun createSewingThread(@Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): SewingThreadResponse

    /**
     * Multipart PATCH addressed by id. Only the parts present in the list are sent.
     */
    @Multipart
    @PATCH("api/mobile/sewing-threads/{id}")
    suspend fun patchSewingThread(@Path("id") id: String, @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): SewingThreadResponse

    /**
     * Deletes by id and parses the shared OkResponse.
     */
    @DELETE("api/mobile/sewing-threads/{id}")
    suspend fun deleteSewingThread(@Path("id") id: String): OkResponse

    /**
     * Stock additions use a plain body rather than multipart and return the whole
     * SewingThreadResponse.
     */
    @POST("api/mobile/sewing-threads/{id}/stock")
    suspend fun addSewingThreadStock(@Path("id") id: String, @Body body: AddSewingThreadStockRequest): SewingThreadResponse

    /**
     * Stock-in history for one thread. Stock-outs come from the separate call below.
     */
    @GET("api/mobile/sewing-threads/{id}/stock-ins")
    suspend fun getSewingThreadStockIns(@Path("id") id: String): SewingThreadStockInsResponse

    /**
     * Stock-out history, parsed into its own type distinct from the stock-in list.
     */
    @GET("api/mobile/sewing-threads/{id}/stock-outs")
    suspend fun getSewingThreadStockOuts(@Path("id") id: String): SewingThreadStockOutsResponse

    /**
     * id selects the thread and eventId selects the stock-in record. It shares PatchStockInRequest
     * with the component and textile versions.
     */
    @PATCH("api/mobile/sewing-threads/{id}/stock-ins/{eventId}")
    suspend fun patchSewingThreadStockIn(
        @Path("id") id: String,
        @Path("eventId") eventId: String,
        @Body body: PatchStockInRequest,
    ): SewingThreadStockInResponse

    /**
     * Optional q filter, omitted when null.
     */
    @GET("api/mobile/textiles")
    suspend fun getTextiles(@retrofit2.http.Query("q") query: String? = null): TextileListResponse

    @Multipart
    @POST("api/mobile/textiles")
    suspend fun createTextile(@Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): TextileResponse

    /**
     * Multipart PATCH by id. The caller's part list decides which fields change.
     */
    @Multipart
    @PATCH("api/mobile/textiles/{id}")
    suspend fun patchTextile(@Path("id") id: String, @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): TextileResponse

    /**
     * Deletes by id with no body.
     */
    @DELETE("api/mobile/textiles/{id}")
    suspend fun deleteTextile(@Path("id") id: String): OkResponse

    /**
     * Posts a stock addition with AddTextileStockRequest and parses the full TextileResponse.
     */
    @POST("api/mobile/textiles/{id}/stock")
    suspend fun addTextileStock(@Path("id") id: String, @Body body: AddTextileStockRequest): TextileResponse

    /**
     * Stock-in history for one textile.
     */
    @GET("api/mobile/textiles/{id}/stock-ins")
    suspend fun getTextileStockIns(@Path("id") id: String): TextileStockInsResponse

    /**
     * Stock-out history, kept separate from stock-ins.
     */
    @GET("api/mobile/textiles/{id}/stock-outs")
    suspend fun getTextileStockOuts(@Path("id") id: String): TextileStockOutsResponse

    /**
     * Two path values, the textile id and the stock-in eventId. The body type is shared across all
     * three material kinds.
     */
    @PATCH("api/mobile/textiles/{id}/stock-ins/{eventId}")
    suspend fun patchTextileStockIn(
        @Path("id") id: String,
        @Path("eventId") eventId: String,
        @Body body: PatchStockInRequest,
    ): TextileStockInResponse

    /**
     * Optional q filter, omitted when null.
     */
    @GET("api/mobile/band-fabric-components")
    suspend fun getBandFabricComponents(@retrofit2.http.Query("q") query: String? = null): BandFabricComponentListResponse

    /**
     * Fetches one band fabric component by id.
     */
    @GET("api/mobile/band-fabric-components/{id}")
    suspend fun getBandFabricComponent(@Path("id") id: String): BandFabricComponentResponse

    /**
     * Create and patch share one BandFabricComponentRequest type, so that model must serve both
     * full creation and partial update. These send a plain body; no multipart parts are involved,
     * unlike components, threads and textiles.
     */
    @POST("api/mobile/band-fabric-components")
    suspend fun createBandFabricComponent(@Body body: BandFabricComponentRequest): BandFabricComponentResponse

    /**
     * Uses the same request type as create, so the id in the path is the only thing that
     * distinguishes an update.
     */
    @PATCH("api/mobile/band-fabric-components/{id}")
    suspend fun patchBandFabricComponent(@Path("id") id: String, @Body body: BandFabricComponentRequest): BandFabricComponentResponse

    /**
     * Deletes by id and parses OkResponse.
     */
    @DELETE("api/mobile/band-fabric-components/{id}")
    suspend fun deleteBandFabricComponent(@Path("id") id: String): OkResponse

    /**
     * Stock addition with its own request type, returning the whole component.
     */
    @POST("api/mobile/band-fabric-components/{id}/stock")
    suspend fun addBandFabricStock(@Path("id") id: String, @Body body: AddBandFabricStockRequest): BandFabricComponentResponse

    /**
     * Stock-in history for a band fabric component.
     */
    @GET("api/mobile/band-fabric-components/{id}/stock-ins")
    suspend fun getBandFabricStockIns(@Path("id") id: String): BandFabricStockInsResponse

    /**
     * Stock-out history for a band fabric component.
     */
    @GET("api/mobile/band-fabric-components/{id}/stock-outs")
    suspend fun getBandFabricStockOuts(@Path("id") id: String): BandFabricStockOutsResponse

    /**
     * All four filters are optional, and each one left null is omitted. Passing only year and
     * month sends just year=…&month=…, appended in declaration order. Int values are written
     * through toString.
     */
    @GET("api/mobile/work-jobs")
    suspend fun getWorkJobs(
        @retrofit2.http.Query("year") year: Int? = null,
        @retrofit2.http.Query("month") month: Int? = null,
        @retrofit2.http.Query("date") date: String? = null,
        @retrofit2.http.Query("q") query: String? = null,
    ): WorkJobsResponse

    /**
     * Optional q filter on the garment list.
     */
    @GET("api/mobile/garments")
    suspend fun getGarments(@retrofit2.http.Query("q") query: String? = null): GarmentListResponse

    /**
     * Creates a work job from CreateWorkJobRequest and parses a dedicated create response.
     */
    @POST("api/mobile/work-jobs")
    suspend fun createWorkJob(@Body body: CreateWorkJobRequest): CreateWorkJobResponse

    /**
     * Bulk deletion is a POST to a bulk-delete sub-path with a body that carries the selection,
     * not a DELETE. BulkDeleteResponse is shared with bulkDeleteFgbWorkJobs.
     */
    @POST("api/mobile/work-jobs/bulk-delete")
    suspend fun bulkDeleteWorkJobs(@Body body: BulkDeleteRequest): BulkDeleteResponse

    /**
     * Deletes a single work job by id with no body.
     */
    @DELETE("api/mobile/work-jobs/{id}")
    suspend fun deleteWorkJob(@Path("id") id: String): OkResponse

    /**
     * Detail reads parse GarmentDetailResponse, while createGarment parses the lighter
     * GarmentResponse. A caller that needs the detail after creating must fetch it.
     */
    @GET("api/mobile/garments/{id}")
    suspend fun getGarment(@Path("id") id: String): GarmentDetailResponse

    /**
     * Parses GarmentResponse, not the detail type returned by getGarment and patchGarment.
     */
    @POST("api/mobile/garments")
    suspend fun createGarment(@Body body: CreateGarmentRequest): GarmentResponse

    /**
     * Creates several garments from one BulkGarmentRequest with a single POST.
     */
    @POST("api/mobile/garments/bulk")
    suspend fun createGarmentsBulk(@Body body: BulkGarmentRequest): BulkGarmentResponse

    /**
     * Deletes a garment by id.
     */
    @DELETE("api/mobile/garments/{id}")
    suspend fun deleteGarment(@Path("id") id: String): OkResponse

    /**
     * Patch returns the detail model, so the caller can replace its detail view directly from the
     * reply.
     */
    @PATCH("api/mobile/garments/{id}")
    suspend fun patchGarment(@Path("id") id: String, @Body body: PatchGarmentRequest): GarmentDetailResponse

    /**
     * Optional q filter on the equipment list.
     */
    @GET("api/mobile/fgb-equipments")
    suspend fun getFgbEquipments(@retrofit2.http.Query("q") query: String? = null): FgbEquipmentListResponse

    /**
     * Fetches one equipment entry by id.
     */
    @GET("api/mobile/fgb-equipments/{id}")
    suspend fun getFgbEquipment(@Path("id") id: String): FgbEquipmentResponse

    /**
     * Create and patch both send FgbEquipmentRequest and both parse FgbEquipmentResponse.
     */
    @POST("api/mobile/fgb-equipments")
    suspend fun createFgbEquipment(@Body body: FgbEquipmentRequest): FgbEquipmentResponse

    /**
     * The update is identified by the path id. The body type is the same one create uses.
     */
    @PATCH("api/mobile/fgb-equipments/{id}")
    suspend fun patchFgbEquipment(@Path("id") id: String, @Body body: FgbEquipmentRequest): FgbEquipmentResponse

    /**
     * Deletes an equipment entry by id.
     */
    @DELETE("api/mobile/fgb-equipments/{id}")
    suspend fun deleteFgbEquipment(@Path("id") id: String): OkResponse

    /**
     * Optional q filter on the shop list.
     */
    @GET("api/mobile/fgb-shops")
    suspend fun getFgbShops(@retrofit2.http.Query("q") query: String? = null): FgbShopListResponse

    /**
     * The shop methods use the fgb-shops path but drop the Fgb prefix from their names. Create and
     * patch use separate CreateShopRequest and PatchShopRequest types.
     */
    @GET("api/mobile/fgb-shops/{id}")
    suspend fun getShop(@Path("id") id: String): FgbShopResponse

    /**
     * Posts CreateShopRequest and parses the same FgbShopResponse that getShop returns.
     */
    @POST("api/mobile/fgb-shops")
    suspend fun createShop(@Body body: CreateShopRequest): FgbShopResponse

    /**
     * Uses PatchShopRequest, a different type from create, so a patch may carry a different set of
     * fields.
     */
    @PATCH("api/mobile/fgb-shops/{id}")
    suspend fun patchShop(@Path("id") id: String, @Body body: PatchShopRequest): FgbShopResponse

    /**
     * Deletes a shop by id.
     */
    @DELETE("api/mobile/fgb-shops/{id}")
    suspend fun deleteShop(@Path("id") id: String): OkResponse

    /**
     * Adds a fifth optional filter, deleted, sent as a string. Like the others it is omitted when
     * null, so the default request carries no deleted parameter at all.
     */
    @GET("api/mobile/fgb-work-jobs")
    suspend fun getFgbWorkJobs(
        @retrofit2.http.Query("year") year: Int? = null,
        @retrofit2.http.Query("month") month: Int? = null,
        @retrofit2.http.Query("date") date: String? = null,
        @retrofit2.http.Query("q") query: String? = null,
        @retrofit2.http.Query("deleted") deleted: String? = null,
    ): FgbWorkJobsResponse

    /**
     * Fetches job detail by id into FgbWorkJobDetailResponse.
     */
    @GET("api/mobile/fgb-work-jobs/{id}")
    suspend fun getFgbWorkJob(@Path("id") id: String): FgbWorkJobDetailResponse

    /**
     * Materials for one job come from a separate sub-resource, not from the detail reply.
     */
    @GET("api/mobile/fgb-work-jobs/{id}/materials")
    suspend fun getFgbWorkJobMaterials(@Path("id") id: String): JobMaterialsResponse

    /**
     * The path variable is named jobId, but it fills the same fgb-work-jobs/{…} position as id
     * does elsewhere.
     */
    @GET("api/mobile/fgb-work-jobs/{jobId}/garment-tasks")
    suspend fun getGarmentTasksForJob(@Path("jobId") jobId: String): GarmentTasksForJobResponse

    /**
     * CreateFgbWorkJobResponse is also the reply type of restore, patch and the waste patch below,
     * so changing this model affects four calls.
     */
    @POST("api/mobile/fgb-work-jobs")
    suspend fun createFgbWorkJob(@Body body: CreateFgbWorkJobRequest): CreateFgbWorkJobResponse

    /**
     * POSTs the selection in BulkDeleteFgbWorkJobsRequest and shares BulkDeleteResponse with the
     * plain work-job bulk delete.
     */
    @POST("api/mobile/fgb-work-jobs/bulk-delete")
    suspend fun bulkDeleteFgbWorkJobs(@Body body: BulkDeleteFgbWorkJobsRequest): BulkDeleteResponse

    @HTTP(method = "DELETE", path = "api/mobile/fgb-work-jobs/{id}", hasBody = true)
    suspend fun deleteFgbWorkJob(@Path("id") id: String, @Body body: DeleteFgbWorkJobRequest): OkResponse

    /**
     * A separate POST route from the DELETE above that takes no body. The two calls reach
     * different endpoints.
     */
    @POST("api/mobile/fgb-work-jobs/{id}/hard-delete")
    suspend fun hardDeleteFgbWorkJob(@Path("id") id: String): OkResponse

    /**
     * Restores by id with no body and parses the same response type as create.
     */
    @POST("api/mobile/fgb-work-jobs/{id}/restore")
    suspend fun restoreFgbWorkJob(@Path("id") id: String): CreateFgbWorkJobResponse

    /**
     * Shares its path and HTTP method with patchFgbWorkJobWaste, and only the body type differs.
     * The fields that reach the server depend on which of the two methods the caller picks.
     */
    @PATCH("api/mobile/fgb-work-jobs/{id}")
    suspend fun patchFgbWorkJob(@Path("id") id: String, @Body body: PatchFgbWorkJobRequest): CreateFgbWorkJobResponse

    /** waste 수정용 PATCH (patchFgbWorkJob 과 같은 경로, 다른 body) */
    @PATCH("api/mobile/fgb-work-jobs/{id}")
    suspend fun patchFgbWorkJobWaste(
        @Path("id") id: String,
        @Body body: PatchFgbWasteRequest,
    ): CreateFgbWorkJobResponse

    /**
     * Adds items under a job by id, with the item list in AddFgbItemsRequest.
     */
    @POST("api/mobile/fgb-work-jobs/{id}/items")
    suspend fun addFgbWorkJobItems(@Path("id") id: String, @Body body: AddFgbItemsRequest): AddFgbItemsResponse

    /**
     * Addresses an item by its own id under fgb-work-job-items, not through the parent job path
     * that addFgbWorkJobItems uses.
     */
    @DELETE("api/mobile/fgb-work-job-items/{id}")
    suspend fun deleteFgbWorkJobItem(@Path("id") id: String): OkResponse

    /**
     * from and to are non-null, so both are always present in the query. The strings are passed
     * through unchanged apart from URL encoding, so their format is entirely up to the caller.
     */
    @GET("api/mobile/worker-chart")
    suspend fun getWorkerChart(
        @retrofit2.http.Query("from") from: String,
        @retrofit2.http.Query("to") to: String,
    ): WorkerChartListResponse

    /**
     * Same required range as getWorkerChart, plus the workerId path segment.
     */
    @GET("api/mobile/worker-chart/{workerId}")
    suspend fun getWorkerChartDetail(
        @Path("workerId") workerId: String,
        @retrofit2.http.Query("from") from: String,
        @retrofit2.http.Query("to") to: String,
    ): WorkerChartDetailResponse

    /**
     * No parameters; the overview reply is parsed into OverviewResponse.
     */
    @GET("api/mobile/worker-history/overview")
    suspend fun getWorkerHistoryOverview(): OverviewResponse

    /**
     * ym and role are both required and are sent as given.
     */
    @GET("api/mobile/worker-history/monthly")
    suspend fun getWorkerHistoryMonthly(
        @retrofit2.http.Query("ym") ym: String,
        @retrofit2.http.Query("role") role: String,
    ): MonthlyResponse

    /**
     * date and role are both required strings.
     */
    @GET("api/mobile/worker-history/daily")
    suspend fun getWorkerHistoryDaily(
        @retrofit2.http.Query("date") date: String,
        @retrofit2.http.Query("role") role: String,
    ): DailyResponse

    /**
     * Lists the workers available to the history screens, with no filters.
     */
    @GET("api/mobile/worker-history/workers")
    suspend fun getWorkerHistoryWorkers(): WorkersResponse

    /**
     * mode defaults to "all", so a call that omits it still sends mode=all. Passing null
     * explicitly drops the parameter, which produces a different request. from and to default to
     * null and are left out unless given.
     */
    @GET("api/mobile/worker-history/detail/{workerId}")
    suspend fun getWorkerHistoryDetail(
        @Path("workerId") workerId: String,
        @retrofit2.http.Query("mode") mode: String? = "all",
        @retrofit2.http.Query("from") from: String? = null,
        @retrofit2.http.Query("to") to: String? = null,
    ): DetailResponse

    /**
     * Reads the today route into TodayFgbJobsResponse.
     */
    @GET("api/mobile/fgb-work-jobs/today")
    suspend fun getTodayFgbJobs(): TodayFgbJobsResponse

    /**
     * Same GET as getTodayFgbJobs, parsed into WorkerTodayResponse instead. One reply feeds two
     * models, so a field renamed on the server must be updated in both.
     */
    @GET("api/mobile/fgb-work-jobs/today")
    suspend fun getWorkerTodayJobs(): WorkerTodayResponse

    // ── 사용자 그룹 ──────────────────────────────────────────────
    @GET("api/mobile/user-groups")
    suspend fun getUserGroups(): UserGroupListResponse

    /**
     * Fetches one user group by id.
     */
    @GET("api/mobile/user-groups/{id}")
    suspend fun getUserGroup(@Path("id") id: String): UserGroupResponse

    /**
     * Create and rename both send GroupNameRequest and parse UserGroupResponse.
     */
    @POST("api/mobile/user-groups")
    suspend fun createUserGroup(@Body body: GroupNameRequest): UserGroupResponse

    /**
     * Renames by path id using the same body type as create.
     */
    @PATCH("api/mobile/user-groups/{id}")
    suspend fun patchUserGroup(@Path("id") id: String, @Body body: GroupNameRequest): UserGroupResponse

    /**
     * Deletes a group by id.
     */
    @DELETE("api/mobile/user-groups/{id}")
    suspend fun deleteUserGroup(@Path("id") id: String): OkResponse

    /**
     * Moves users with one POST whose MoveUsersRequest body holds the selection. No group id
     * appears in the path.
     */
    @POST("api/mobile/user-groups/move-users")
    suspend fun moveUsers(@Body body: MoveUsersRequest): MoveUsersResponse

    // ── 계정 ──────────────────────────────────────────────
    @GET("api/mobile/accounts")
    suspend fun getAccounts(): AccountListResponse

    /**
     * Accounts here are addressed by userCode in every path, while the lb account calls use id.
     */
    @GET("api/mobile/accounts/{userCode}")
    suspend fun getAccount(@Path("userCode") userCode: String): AccountResponse

    /**
     * Creates an account and parses the same AccountResponse used by get and patch.
     */
    @POST("api/mobile/accounts")
    suspend fun createAccount(@Body body: CreateAccountRequest): AccountResponse

    /**
     * PATCH by userCode with PatchAccountRequest.
     */
    @PATCH("api/mobile/accounts/{userCode}")
    suspend fun patchAccount(@Path("userCode") userCode: String, @Body body: PatchAccountRequest): AccountResponse

    /**
     * Deletes the account named by userCode.
     */
    @DELETE("api/mobile/accounts/{userCode}")
    suspend fun deleteAccount(@Path("userCode") userCode: String): OkResponse

    /**
     * A bodiless POST that parses AccountResponse, whereas lbResetAccountPassword parses only
     * OkResponse.
     */
    @POST("api/mobile/accounts/{userCode}/reset-password")
    suspend fun resetAccountPassword(@Path("userCode") userCode: String): AccountResponse

    // ── 출근 ──────────────────────────────────────────────
    @GET("api/mobile/attendance/today")
    suspend fun getTodayAttendance(): AttendanceResponse

    /**
     * Clock-in, pause, resume and clock-out all parse AttendanceResponse, the same type
     * getTodayAttendance returns, so one model describes the reply after each step.
     */
    @POST("api/mobile/attendance/clock-in")
    suspend fun clockIn(): AttendanceResponse

    /**
     * The only attendance step that sends a body, PauseRequest.
     */
    @POST("api/mobile/attendance/pause")
    suspend fun pause(@Body body: PauseRequest): AttendanceResponse

    /**
     * Bodiless POST; the server side is identified only by the session.
     */
    @POST("api/mobile/attendance/resume")
    suspend fun resume(): AttendanceResponse

    /**
     * Bodiless POST that parses the same AttendanceResponse.
     */
    @POST("api/mobile/attendance/clock-out")
    suspend fun clockOut(): AttendanceResponse

    // ── 정산 엑셀 다운로드 (바이너리) ──────────────────────────────────────────────
    @GET("api/mobile/payroll/download")
    suspend fun getPayrollXlsx(
        @retrofit2.http.Query("from") from: String,
        @retrofit2.http.Query("to") to: String,
        @retrofit2.http.Query("roles") roles: String? = null,
    ): ResponseBody

    // ── 일지 / 활동로그 ──────────────────────────────────────────────
    @GET("api/mobile/me/activity")
    suspend fun getMyActivity(
        @retrofit2.http.Query("date") date: String? = null,
        @retrofit2.http.Query("limit") limit: Int? = null,
        @retrofit2.http.Query("before") before: String? = null,
    ): ActivityResponse

    /**
     * Both range bounds are required and sent unchanged.
     */
    @GET("api/mobile/me/history")
    suspend fun getMyHistory(
        @retrofit2.http.Query("from") from: String,
        @retrofit2.http.Query("to") to: String,
    ): MyHistoryResponse

    // ── 내 히스토리 ──────────────────────────────
    @GET("api/mobile/me/history-dashboard/monthly")
    suspend fun getMyHistoryDashboardMonthly(
        @retrofit2.http.Query("ym") ym: String,
    ): MyMonthlyResponse

    /**
     * date is required. The reply type is MyDailyResponse, distinct from the worker-history daily
     * type.
     */
    @GET("api/mobile/me/history-dashboard/daily")
    suspend fun getMyHistoryDashboardDaily(
        @retrofit2.http.Query("date") date: String,
    ): MyDailyResponse

    /**
     * Follows the same mode default rule as getWorkerHistoryDetail and parses the same
     * DetailResponse, but it is scoped by the me path rather than by a workerId.
     */
    @GET("api/mobile/me/history-dashboard/detail")
    suspend fun getMyHistoryDashboardDetail(
        @retrofit2.http.Query("mode") mode: String? = "all",
        @retrofit2.http.Query("from") from: String? = null,
        @retrofit2.http.Query("to") to: String? = null,
    ): DetailResponse

    @POST("api/mobile/me/profile-image")
    @Multipart
    suspend fun uploadProfileImage(@Part file: okhttp3.MultipartBody.Part): MeProfileImageResponse

    /**
     * The fully qualified retrofit2.http.DELETE is the same annotation as the imported DELETE.
     * Upload and delete both parse MeProfileImageResponse.
     */
    @retrofit2.http.DELETE("api/mobile/me/profile-image")
    suspend fun deleteProfileImage(): MeProfileImageResponse

    // ── 작업층 ──────────────────────────────────

    /** 파일 업로드 */
    @Multipart
    @POST("api/mobile/uploads")
    suspend fun uploadFile(@Part file: MultipartBody.Part): UploadResponse

    /** 본인에게 배정된 활성 task */
    @GET("api/mobile/fgb-work-job-pieces/my-active-tasks")
    suspend fun getMyActiveTasks(): MyActiveTasksResponse

    /** piece 의 task 목록 */
    @GET("api/mobile/fgb-work-job-pieces/{pieceId}/tasks")
    suspend fun getPieceTasks(@Path("pieceId") pieceId: String): PieceTasksResponse

    /**
     * Locks tasks on one piece using the selection in LockTasksRequest.
     */
    @POST("api/mobile/fgb-work-job-pieces/{pieceId}/tasks/lock")
    suspend fun lockPieceTasks(
        @Path("pieceId") pieceId: String,
        @Body body: LockTasksRequest,
    ): LockTasksResponse

    /**
     * Starting is addressed by jobId under fgb-work-jobs, while complete, undo, rework and the QC
     * piece calls address an existing piece by pieceId. All of them parse PieceActionResponse.
     */
    @POST("api/mobile/fgb-work-jobs/{jobId}/pieces/start")
    suspend fun startPiece(
        @Path("jobId") jobId: String,
        @Body body: StartPieceRequest,
    ): PieceActionResponse

    /**
     * The only piece transition besides start that sends a body, CompletePieceRequest.
     */
    @POST("api/mobile/fgb-work-job-pieces/{pieceId}/complete")
    suspend fun completePiece(
        @Path("pieceId") pieceId: String,
        @Body body: CompletePieceRequest,
    ): PieceActionResponse

    /**
     * Bodiless POST on the piece, sharing PieceActionResponse with the other transitions.
     */
    @POST("api/mobile/fgb-work-job-pieces/{pieceId}/undo")
    suspend fun undoPiece(@Path("pieceId") pieceId: String): PieceActionResponse

    /**
     * Bodiless POST; the rework target is identified only by pieceId.
     */
    @POST("api/mobile/fgb-work-job-pieces/{pieceId}/rework")
    suspend fun reworkPiece(@Path("pieceId") pieceId: String): PieceActionResponse

    // ── 작업 항목 (QR 스캔) ───────────────────────────────────
    /** QR uuid 로 작업 항목 조회 */
    @GET("api/mobile/fgb-work-job-items/by-qr/{qrUuid}")
    suspend fun getItemByQr(@Path("qrUuid") qrUuid: String): ScanByQrResponse

    /** QR uuid 로 작업 항목 상태 조회 */
    @GET("api/mobile/fgb-work-job-items/by-qr/{qrUuid}/status")
    suspend fun getItemStatusByQr(@Path("qrUuid") qrUuid: String): ItemStatusResponse

    /** 작업자 기록 */
    @POST("api/mobile/fgb-work-job-items/by-qr/{qrUuid}/record-worker")
    suspend fun recordWorker(
        @Path("qrUuid") qrUuid: String,
        @Body body: RecordWorkerRequest,
    ): RecordWorkerResponse

    /** 본인 작업 항목 목록 */
    @GET("api/mobile/fgb-work-jobs/my-items")
    suspend fun getMyItems(@retrofit2.http.Query("date") date: String? = null): MyItemsResponse

    /** 작업 항목 진행 이력 */
    @GET("api/mobile/fgb-work-job-items/{itemId}/history")
    suspend fun getItemHistory(@Path("itemId") itemId: String): ItemHistoryResponse

    /** 내 task 토글 (체크/해제) */
    @PATCH("api/mobile/fgb-work-job-item-tasks/{taskId}")
    suspend fun toggleMyTask(
        @Path("taskId") taskId: String,
        @Body body: TaskToggleRequest,
    ): MyItemActionResponse

    /** 완료 / 미완료 */
    @POST("api/mobile/fgb-work-job-items/{itemId}/complete-my-tasks")
    suspend fun completeMyTasks(@Path("itemId") itemId: String): MyItemActionResponse

    /**
     * Counterpart of completeMyTasks on the same item. It shares MyItemActionResponse with
     * toggleMyTask.
     */
    @POST("api/mobile/fgb-work-job-items/{itemId}/drop-my-tasks")
    suspend fun dropMyTasks(@Path("itemId") itemId: String): MyItemActionResponse

    /** task 배정. 응답은 ScanByQr 응답 재사용 */
    @POST("api/mobile/fgb-work-job-items/{itemId}/assign-tasks")
    suspend fun assignTasks(
        @Path("itemId") itemId: String,
        @Body body: AssignTasksRequest,
    ): ScanByQrResponse

    // ── QC 검수 ──────────────────────────────
    /** QC 작업 항목 */
    @GET("api/mobile/fgb-work-job-items/by-qr/{qrUuid}/qc-tasks")
    suspend fun getQcTasksByQr(@Path("qrUuid") qrUuid: String): QcTasksResponse

    /** 본인 재작업 piece 목록 */
    @GET("api/mobile/fgb-work-job-pieces/my-rework")
    suspend fun getMyReworkPieces(): PieceListResponse

    /**
     * Reads the caller's failed QC tasks through the me path, with no parameters.
     */
    @GET("api/mobile/me/qc-failed-tasks")
    suspend fun getQcFailedTasks(): QcFailedTasksResponse

    /**
     * Parses the same PieceListResponse as getMyReworkPieces, here scoped by the jobId in the
     * path.
     */
    @GET("api/mobile/fgb-work-jobs/{jobId}/pending-qc")
    suspend fun getJobPendingQcPieces(@Path("jobId") jobId: String): PieceListResponse

    /**
     * Passes a piece by id with no body.
     */
    @POST("api/mobile/fgb-work-job-pieces/{pieceId}/qc-pass")
    suspend fun qcPassPiece(@Path("pieceId") pieceId: String): PieceActionResponse

    /**
     * Fails a piece by id with no body, unlike the item-level qcFail, which requires a
     * QcFailRequest.
     */
    @POST("api/mobile/fgb-work-job-pieces/{pieceId}/qc-fail")
    suspend fun qcFailPiece(@Path("pieceId") pieceId: String): PieceActionResponse

    /**
     * Reviews QC tasks for the item identified by its QR uuid, with the choices carried in
     * QcTaskReviewRequest.
     */
    @POST("api/mobile/fgb-work-job-items/by-qr/{qrUuid}/qc-task-review")
    suspend fun qcTaskReviewByQr(
        @Path("qrUuid") qrUuid: String,
        @Body body: QcTaskReviewRequest,
    ): QcTaskReviewResponse

    /** 최종 검수 현황 */
    @GET("api/mobile/fgb-work-job-items/by-qr/{qrUuid}/qc-detail")
    suspend fun getQcDetailByQr(@Path("qrUuid") qrUuid: String): QcDetailResponse

    // ── 소매품 검수 ──────────────────────────────
    @GET("api/mobile/retail-qc/by-qr/{qrUuid}")
    suspend fun precheckRetailQc(@Path("qrUuid") qrUuid: String): RetailQcPrecheckResponse

    /**
     * Sits under the retail QC heading but posts to fgb-work-job-items by QR with a
     * FinalQcFailRequest body. Its pass counterpart, qcPassByQr, takes no body.
     */
    @POST("api/mobile/fgb-work-job-items/by-qr/{qrUuid}/qc-fail")
    suspend fun qcFailByQr(
        @Path("qrUuid") qrUuid: String,
        @Body body: FinalQcFailRequest,
    ): FinalQcFailResponse

    /**
     * Submits a retail QC result through a fixed path, with everything carried in RetailQcRequest.
     */
    @POST("api/mobile/retail-qc")
    suspend fun submitRetailQc(@Body body: RetailQcRequest): RetailQcResponse

    /** 합격(출하) */
    @POST("api/mobile/fgb-work-job-items/by-qr/{qrUuid}/qc-pass")
    suspend fun qcPassByQr(@Path("qrUuid") qrUuid: String): FinalQcPassResponse

    /**
     * Reports a wrong shop through a body-only POST, with no id in the path.
     */
    @POST("api/mobile/retail-qc/report-wrong-shop")
    suspend fun reportWrongShop(@Body body: ReportWrongShopRequest): ReportWrongShopResponse

    // ── 출하 ──────────────────────────────
    @GET("api/mobile/shipments/pending")
    suspend fun getPendingShipments(@retrofit2.http.Query("shopId") shopId: String? = null): PendingShipmentsResponse

    /**
     * Confirms shipments in one POST, with the selection in ConfirmShipmentsRequest.
     */
    @POST("api/mobile/shipments/confirm")
    suspend fun confirmShipments(@Body body: ConfirmShipmentsRequest): ConfirmShipmentsResponse

    /**
     * Creates a shipment and parses ShipmentResponse, a different type from the confirm reply.
     */
    @POST("api/mobile/shipments")
    suspend fun createShipment(@Body body: CreateShipmentRequest): ShipmentResponse

    // ── 작업 항목 QC ──────────────────────────────
    @POST("api/mobile/fgb-work-job-items/{itemId}/qc-pass")
    suspend fun qcPass(@Path("itemId") itemId: String): QcPassResponse

    /**
     * Item-id variant of QC fail. The same item can also be failed through qcFailByQr using its QR
     * uuid, and that call uses different request and response types.
     */
    @POST("api/mobile/fgb-work-job-items/{itemId}/qc-fail")
    suspend fun qcFail(
        @Path("itemId") itemId: String,
        @Body body: QcFailRequest,
    ): QcFailResponse

    // ── attendance-adjustments ──────────────────
    @GET("api/mobile/me/attendance-adjustments/candidates")
    suspend fun getAdjustmentCandidates(@retrofit2.http.Query("date") date: String): AdjustmentCandidatesResponse

    /** 날짜 범위(from~to) 후보 일괄 조회 */
    @GET("api/mobile/me/attendance-adjustments/candidates")
    suspend fun getAdjustmentCandidatesRange(
        @retrofit2.http.Query("from") from: String,
        @retrofit2.http.Query("to") to: String,
    ): AdjustmentCandidatesResponse

    /**
     * Creates an adjustment for the caller and parses AdjustmentResponse.
     */
    @POST("api/mobile/me/attendance-adjustments")
    suspend fun createAdjustment(@Body body: CreateAdjustmentRequest): AdjustmentResponse

    /**
     * status is optional and omitted when null, which requests the unfiltered list.
     */
    @GET("api/mobile/me/attendance-adjustments")
    suspend fun getMyAdjustments(@retrofit2.http.Query("status") status: String? = null): MyAdjustmentsResponse

    /**
     * Cancelling is a DELETE that still parses an AdjustmentResponse. A 204 reply would give
     * Retrofit a null body, which this non-null return type cannot hold.
     */
    @DELETE("api/mobile/me/attendance-adjustments/{id}")
    suspend fun cancelAdjustment(@Path("id") id: String): AdjustmentResponse

    /**
     * The review list lives outside the me path. Approve and reject below both send
     * AdjustmentReviewRequest.
     */
    @GET("api/mobile/attendance-adjustments")
    suspend fun getAdjustmentsForReview(@retrofit2.http.Query("status") status: String? = null): AdjustmentListResponse

    /**
     * Approve and reject differ only in the final path segment. The body type and reply type are
     * the same.
     */
    @POST("api/mobile/attendance-adjustments/{id}/approve")
    suspend fun approveAdjustment(
        @Path("id") id: String,
        @Body body: AdjustmentReviewRequest,
    ): AdjustmentResponse

    /**
     * Same body and reply as approve, posted to the reject sub-path.
     */
    @POST("api/mobile/attendance-adjustments/{id}/reject")
    suspend fun rejectAdjustment(
        @Path("id") id: String,
        @Body body: AdjustmentReviewRequest,
    ): AdjustmentResponse

    // ── lb ─────────────────────────────────────────────
    // auth + legal
    @POST("api/mobile/lb/auth/login")
    suspend fun lbLogin(@Body body: LbLoginRequest): LbLoginResponse

    /**
     * Reuses SessionCheckResponse from the non-lb getSession.
     */
    @GET("api/mobile/lb/auth/session")
    suspend fun lbGetSession(): SessionCheckResponse

    /**
     * Same request and response types as checkPhone, on the lb path.
     */
    @POST("api/mobile/lb/auth/check-phone")
    suspend fun lbCheckPhone(@Body body: CheckPhoneRequest): CheckPhoneResponse

    /**
     * Same types as setPassword, on the lb path.
     */
    @POST("api/mobile/lb/auth/set-password")
    suspend fun lbSetPassword(@Body body: SetPasswordRequest): SetPasswordResponse

    /**
     * Same ChangePasswordRequest and OkResponse as changePassword.
     */
    @POST("api/mobile/lb/me/password")
    suspend fun lbChangePassword(@Body body: ChangePasswordRequest): OkResponse

    /**
     * Same legal types as acceptLegal, on the lb path.
     */
    @POST("api/mobile/lb/legal/accept")
    suspend fun lbAcceptLegal(@Body body: LegalAcceptRequest): LegalAcceptResponse

    @GET("api/mobile/lb/legal")
    suspend fun lbGetLegalDocuments(
        @retrofit2.http.Query("lang") lang: String? = null,
    ): LegalDocumentsResponse

    // 의류(/api/mobile/lb/garments)
    @GET("api/mobile/lb/garments")
    suspend fun lbGetGarments(
        @retrofit2.http.Query("q") q: String? = null,
        @retrofit2.http.Query("page") page: Int? = null,
        @retrofit2.http.Query("pageSize") pageSize: Int? = null,
    ): LbGarmentListResponse

    /**
     * Fetches one lb garment into LbGarmentDetailResponse.
     */
    @GET("api/mobile/lb/garments/{id}")
    suspend fun lbGetGarment(@Path("id") id: String): LbGarmentDetailResponse

    /**
     * Named in the plural and parses LbGarmentFanOutResponse, unlike lbPatchGarment, which returns
     * a single detail.
     */
    @POST("api/mobile/lb/garments")
    suspend fun lbCreateGarments(@Body body: CreateLbGarmentRequest): LbGarmentFanOutResponse

    /**
     * PATCH by id that returns the detail model.
     */
    @PATCH("api/mobile/lb/garments/{id}")
    suspend fun lbPatchGarment(
        @Path("id") id: String,
        @Body body: PatchLbGarmentRequest,
    ): LbGarmentDetailResponse

    /**
     * Deletes an lb garment by id.
     */
    @DELETE("api/mobile/lb/garments/{id}")
    suspend fun lbDeleteGarment(@Path("id") id: String): OkResponse

    /**
     * Personal style rates come from a sub-resource of the garment, separate from its detail.
     */
    @GET("api/mobile/lb/garments/{id}/personal-style-rates")
    suspend fun lbGetGarmentStyleRates(@Path("id") id: String): LbPersonalStyleRatesResponse

    // 출고거래처 /api/mobile/lb/shipping/destinations
    @GET("api/mobile/lb/shipping/destinations")
    suspend fun lbGetDestinations(): LbDestinationListResponse

    /**
     * Create and patch share LbDestinationRequest and LbDestinationResponse.
     */
    @POST("api/mobile/lb/shipping/destinations")
    suspend fun lbCreateDestination(@Body body: LbDestinationRequest): LbDestinationResponse

    @PATCH("api/mobile/lb/shipping/destinations/{id}")
    suspend fun lbPatchDestination(
        @Path("id") id: String,
        @Body body: LbDestinationRequest,
    ): LbDestinationResponse

    /**
     * Deletes a destination by id.
     */
    @DELETE("api/mobile/lb/shipping/destinations/{id}")
    suspend fun lbDeleteDestination(@Path("id") id: String): OkResponse

    // 작업 템플릿 /api/mobile/lb/tasks/templates
    @GET("api/mobile/lb/tasks/templates")
    suspend fun lbGetTaskTemplates(): LbTaskTemplateListResponse

    /**
     * Create and rename both send only LbTemplateNameRequest.
     */
    @POST("api/mobile/lb/tasks/templates")
    suspend fun lbCreateTaskTemplate(@Body body: LbTemplateNameRequest): LbTaskTemplateResponse

    /**
     * Rename is a PATCH by id with the same name-only body used by create.
     */
    @PATCH("api/mobile/lb/tasks/templates/{id}")
    suspend fun lbRenameTaskTemplate(
        @Path("id") id: String,
        @Body body: LbTemplateNameRequest,
    ): LbTaskTemplateResponse

    /**
     * Deletes a template by id.
     */
    @DELETE("api/mobile/lb/tasks/templates/{id}")
    suspend fun lbDeleteTaskTemplate(@Path("id") id: String): OkResponse

    /**
     * Fetches one template into the same type that create, rename and duplicate return.
     */
    @GET("api/mobile/lb/tasks/templates/{id}")
    suspend fun lbGetTaskTemplate(@Path("id") id: String): LbTaskTemplateResponse

    /**
     * A POST with no body, so the copy is defined entirely by the source id in the path.
     */
    @POST("api/mobile/lb/tasks/templates/{id}/duplicate")
    suspend fun lbDuplicateTaskTemplate(@Path("id") id: String): LbTaskTemplateResponse

    /**
     * Template items are listed through their own sub-resource, separate from the template itself.
     */
    @GET("api/mobile/lb/tasks/templates/{id}/items")
    suspend fun lbGetTemplateItems(@Path("id") id: String): LbTemplateItemListResponse

    /**
     * Creates an item under the template named by id.
     */
    @POST("api/mobile/lb/tasks/templates/{id}/items")
    suspend fun lbCreateTemplateItem(
        @Path("id") id: String,
        @Body body: LbTemplateItemRequest,
    ): LbTemplateItemResponse

    /**
     * Two path values are substituted: id for the template and itemId for the item under it. The
     * body type is shared with create.
     */
    @PATCH("api/mobile/lb/tasks/templates/{id}/items/{itemId}")
    suspend fun lbPatchTemplateItem(
        @Path("id") id: String,
        @Path("itemId") itemId: String,
        @Body body: LbTemplateItemRequest,
    ): LbTemplateItemResponse

    /**
     * Deletes one item from the named template.
     */
    @DELETE("api/mobile/lb/tasks/templates/{id}/items/{itemId}")
    suspend fun lbDeleteTemplateItem(
        @Path("id") id: String,
        @Path("itemId") itemId: String,
    ): OkResponse

    /**
     * Unlike the process reorder calls, this returns only OkResponse. A caller that needs the
     * stored order must reload it with lbGetTemplateItems.
     */
    @POST("api/mobile/lb/tasks/templates/{id}/items/reorder")
    suspend fun lbReorderTemplateItems(
        @Path("id") id: String,
        @Body body: LbReorderRequest,
    ): OkResponse

    // bartack scan /api/mobile/lb/bartack
    @POST("api/mobile/lb/bartack/scan")
    suspend fun lbBartackScan(@Body body: LbBartackScanRequest): LbBartackScanResponse

    /**
     * The scan and confirm steps each have their own request and response types.
     */
    @POST("api/mobile/lb/bartack/confirm")
    suspend fun lbBartackConfirm(@Body body: LbBartackConfirmRequest): LbBartackConfirmResponse

    @POST("api/mobile/lb/bartack/tasks/{id}/complete")
    suspend fun lbBartackComplete(@Path("id") taskId: String): LbBartackTaskResponse

    /**
     * Bodiless POST on the task, parsing the same LbBartackTaskResponse as complete and cancel.
     */
    @POST("api/mobile/lb/bartack/tasks/{id}/resume")
    suspend fun lbBartackResume(@Path("id") taskId: String): LbBartackTaskResponse

    /**
     * Bodiless POST that parses LbBartackTaskResponse.
     */
    @POST("api/mobile/lb/bartack/tasks/{id}/cancel")
    suspend fun lbBartackCancel(@Path("id") taskId: String): LbBartackTaskResponse

    // ironing scan /api/mobile/lb/ironing
    @POST("api/mobile/lb/ironing/scan")
    suspend fun lbIroningScan(@Body body: LbIroningScanRequest): LbIroningScanResponse

    /**
     * Mirrors lbBartackConfirm on the ironing path, with its own types.
     */
    @POST("api/mobile/lb/ironing/confirm")
    suspend fun lbIroningConfirm(@Body body: LbIroningConfirmRequest): LbIroningConfirmResponse

    /**
     * Same id-to-taskId binding as the bartack task calls.
     */
    @POST("api/mobile/lb/ironing/tasks/{id}/complete")
    suspend fun lbIroningComplete(@Path("id") taskId: String): LbIroningTaskResponse

    /**
     * Bodiless POST that parses LbIroningTaskResponse.
     */
    @POST("api/mobile/lb/ironing/tasks/{id}/resume")
    suspend fun lbIroningResume(@Path("id") taskId: String): LbIroningTaskResponse

    /**
     * Bodiless POST that parses LbIroningTaskResponse.
     */
    @POST("api/mobile/lb/ironing/tasks/{id}/cancel")
    suspend fun lbIroningCancel(@Path("id") taskId: String): LbIroningTaskResponse

    // ── lb work schedule items ────────────────
    @POST("api/mobile/lb/work-schedule-items/{id}/bundles")
    suspend fun lbSaveBundles(
        @Path("id") itemId: String,
        @Body body: LbBundlesRequest,
    ): LbUpsertCountResponse

    /**
     * Both save calls post a body to the work schedule item named in the path and parse
     * LbUpsertCountResponse.
     */
    @POST("api/mobile/lb/work-schedule-items/{id}/sequences")
    suspend fun lbSaveSequences(
        @Path("id") itemId: String,
        @Body body: LbSequencesRequest,
    ): LbUpsertCountResponse

    /**
     * Garment task options for one work schedule item.
     */
    @GET("api/mobile/lb/work-schedule-items/{id}/garment-tasks")
    suspend fun lbGetBatchGarmentTasks(@Path("id") itemId: String): LbGarmentTaskOptionsResponse

    // ── 배치 상세 ──────────────────────────────
    @GET("api/mobile/lb/work-schedule-items/{id}")
    suspend fun lbGetWorkScheduleItem(@Path("id") itemId: String): LbWorkScheduleItemDetailResponse

    // ── lb work schedules ──────────────────────────────
    @GET("api/mobile/lb/work-schedules")
    suspend fun lbGetWorkSchedules(): LbWorkScheduleListResponse

    // ── lb 만근 현황(관리자) ──────────────────────────────
    @GET("api/mobile/lb/admin/attendance")
    suspend fun lbGetAdminAttendance(
        @retrofit2.http.Query("from") from: String,
        @retrofit2.http.Query("to") to: String,
    ): LbAdminAttendanceResponse

    // ── lb 강제 출근 처리(관리자) ──────────────────────────────
    @POST("api/mobile/lb/admin/attendance/force-clock-in")
    suspend fun lbForceClockIn(@Body body: LbForceClockInRequest): LbForceClockInResponse

    // ── lb 출퇴근 ──────────────────────────────
    @GET("api/mobile/lb/attendance/status")
    suspend fun lbGetAttendanceStatus(): LbAttendanceStatusResponse

    /**
     * Both range bounds are required and sent unchanged.
     */
    @GET("api/mobile/lb/attendance/history")
    suspend fun lbGetAttendanceHistory(
        @retrofit2.http.Query("from") from: String,
        @retrofit2.http.Query("to") to: String,
    ): LbAttendanceHistoryResponse

    /**
     * Clock-in and clock-out parse LbClockResponse, while pause and resume parse LbPauseResponse.
     */
    @POST("api/mobile/lb/attendance/clock-in")
    suspend fun lbClockIn(): LbClockResponse

    /**
     * The only lb attendance step with a body, LbPauseRequest.
     */
    @POST("api/mobile/lb/attendance/pause")
    suspend fun lbPauseAttendance(@Body body: LbPauseRequest): LbPauseResponse

    /**
     * Bodiless POST that parses LbPauseResponse, the same type as pause.
     */
    @POST("api/mobile/lb/attendance/resume")
    suspend fun lbResumeAttendance(): LbPauseResponse

    /**
     * Bodiless POST that parses LbClockResponse.
     */
    @POST("api/mobile/lb/attendance/clock-out")
    suspend fun lbClockOut(): LbClockResponse

    // ── lb 사용자 계정(관리자) ──────────────────────────────
    @GET("api/mobile/lb/accounts")
    suspend fun lbGetAccounts(): LbAccountListResponse

    /**
     * Creates an lb account and parses LbAccountResponse.
     */
    @POST("api/mobile/lb/accounts")
    suspend fun lbCreateAccount(@Body body: CreateLbAccountRequest): LbAccountResponse

    /**
     * lb accounts are addressed by id, not userCode.
     */
    @GET("api/mobile/lb/accounts/{id}")
    suspend fun lbGetAccount(@Path("id") id: String): LbAccountResponse

    /**
     * PATCH by id with PatchLbAccountRequest.
     */
    @PATCH("api/mobile/lb/accounts/{id}")
    suspend fun lbPatchAccount(
        @Path("id") id: String,
        @Body body: PatchLbAccountRequest,
    ): LbAccountResponse

    /**
     * Deletes an lb account by id.
     */
    @DELETE("api/mobile/lb/accounts/{id}")
    suspend fun lbDeleteAccount(@Path("id") id: String): OkResponse

    /**
     * Parses OkResponse, unlike resetAccountPassword, which returns the account model.
     */
    @POST("api/mobile/lb/accounts/{id}/reset-password")
    suspend fun lbResetAccountPassword(@Path("id") id: String): OkResponse

    // ── lb 근태 조정 ──────────────────────────────
    @GET("api/mobile/lb/me/attendance-adjustments/candidates")
    suspend fun lbGetAdjustmentCandidates(@retrofit2.http.Query("date") date: String): AdjustmentCandidatesResponse

    /** 날짜 범위(from~to) 후보 일괄 조회 */
    @GET("api/mobile/lb/me/attendance-adjustments/candidates")
    suspend fun lbGetAdjustmentCandidatesRange(
        @retrofit2.http.Query("from") from: String,
        @retrofit2.http.Query("to") to: String,
    ): AdjustmentCandidatesResponse

    /**
     * The lb adjustments reuse AdjustmentCandidatesResponse and AdjustmentReviewRequest from the
     * non-lb family but have their own create request and response types.
     */
    @POST("api/mobile/lb/me/attendance-adjustments")
    suspend fun lbCreateAdjustment(@Body body: CreateLbAdjustmentRequest): LbAdjustmentResponse

    /**
     * status is optional and omitted when null.
     */
    @GET("api/mobile/lb/me/attendance-adjustments")
    suspend fun lbGetMyAdjustments(
        @retrofit2.http.Query("status") status: String? = null,
    ): LbMyAdjustmentsResponse

    /**
     * Cancels by id and parses LbAdjustmentResponse.
     */
    @DELETE("api/mobile/lb/me/attendance-adjustments/{id}")
    suspend fun lbCancelAdjustment(@Path("id") id: String): LbAdjustmentResponse

    /**
     * Review list outside the me path, with an optional status filter.
     */
    @GET("api/mobile/lb/attendance-adjustments")
    suspend fun lbGetAdjustmentsForReview(
        @retrofit2.http.Query("status") status: String? = null,
    ): LbAdjustmentListResponse

    /**
     * Sends AdjustmentReviewRequest, the same body as the non-lb approve.
     */
    @POST("api/mobile/lb/attendance-adjustments/{id}/approve")
    suspend fun lbApproveAdjustment(
        @Path("id") id: String,
        @Body body: AdjustmentReviewRequest,
    ): LbAdjustmentResponse

    /**
     * Same body as approve, posted to the reject sub-path.
     */
    @POST("api/mobile/lb/attendance-adjustments/{id}/reject")
    suspend fun lbRejectAdjustment(
        @Path("id") id: String,
        @Body body: AdjustmentReviewRequest,
    ): LbAdjustmentResponse

    // ── lb 추가작업 기록 ──────────────────────────────
    @GET("api/mobile/lb/additional-work-records")
    suspend fun lbGetAdditionalWorkRecords(
        @retrofit2.http.Query("status") status: String? = null,
        @retrofit2.http.Query("mine") mine: Int? = null,
    ): LbAdditionalWorkListResponse

    /**
     * Create and patch share LbAdditionalWorkRequest, but create parses
     * LbAdditionalWorkCreateResponse while patch returns the detail type.
     */
    @POST("api/mobile/lb/additional-work-records")
    suspend fun lbCreateAdditionalWorkRecord(@Body body: LbAdditionalWorkRequest): LbAdditionalWorkCreateResponse

    /**
     * Fetches one record into the detail type.
     */
    @GET("api/mobile/lb/additional-work-records/{id}")
    suspend fun lbGetAdditionalWorkRecord(@Path("id") id: String): LbAdditionalWorkDetailResponse

    /**
     * PATCH by id that returns the detail type.
     */
    @PATCH("api/mobile/lb/additional-work-records/{id}")
    suspend fun lbPatchAdditionalWorkRecord(
        @Path("id") id: String,
        @Body body: LbAdditionalWorkRequest,
    ): LbAdditionalWorkDetailResponse

    /**
     * Deletes a record by id.
     */
    @DELETE("api/mobile/lb/additional-work-records/{id}")
    suspend fun lbDeleteAdditionalWorkRecord(@Path("id") id: String): OkResponse

    /**
     * Bodiless POST, so the confirmation is expressed only by the path.
     */
    @POST("api/mobile/lb/additional-work-records/{id}/confirm")
    suspend fun lbConfirmAdditionalWorkRecord(@Path("id") id: String): OkResponse

    // ── lb 자재요청 ──────────────────────────────
    @GET("api/mobile/lb/material-requests")
    suspend fun lbGetAllMaterialRequests(
        @retrofit2.http.Query("status") status: String? = null,
    ): LbMaterialRequestListResponse

    /**
     * Same optional status filter as lbGetAllMaterialRequests, on the mine sub-path.
     */
    @GET("api/mobile/lb/material-requests/mine")
    suspend fun lbGetMyMaterialRequests(
        @retrofit2.http.Query("status") status: String? = null,
    ): LbMaterialRequestListResponse

    /**
     * Fetches one material request into its detail type.
     */
    @GET("api/mobile/lb/material-requests/{id}")
    suspend fun lbGetMaterialRequest(@Path("id") id: String): LbMaterialRequestDetailResponse

    /**
     * Creates a request and parses LbMaterialCreateResponse.
     */
    @POST("api/mobile/lb/material-requests")
    suspend fun lbCreateMaterialRequest(@Body body: CreateLbMaterialRequest): LbMaterialCreateResponse

    /**
     * Both state changes are bodiless PATCHes to action sub-paths, so the action is encoded only
     * in the URL.
     */
    @PATCH("api/mobile/lb/material-requests/{id}/deliver")
    suspend fun lbDeliverMaterialRequest(@Path("id") id: String): OkResponse

    /**
     * Bodiless PATCH on the cancel sub-path.
     */
    @PATCH("api/mobile/lb/material-requests/{id}/cancel")
    suspend fun lbCancelMaterialRequest(@Path("id") id: String): OkResponse

    // ── lb 재고 ──────────────────────────────
    @GET("api/mobile/lb/inventory/textiles")
    suspend fun lbGetTextiles(
        @retrofit2.http.Query("page") page: Int? = null,
        @retrofit2.http.Query("pageSize") pageSize: Int? = null,
        @retrofit2.http.Query("textileIdContains") textileIdContains: String? = null,
        @retrofit2.http.Query("nameContains") nameContains: String? = null,
    ): LbTextileListResponse

    /**
     * Fetches one lb textile by id.
     */
    @GET("api/mobile/lb/inventory/textiles/{id}")
    suspend fun lbGetTextile(@Path("id") id: String): LbTextileResponse

    /**
     * Creates from CreateLbTextileRequest; patch uses a separate type.
     */
    @POST("api/mobile/lb/inventory/textiles")
    suspend fun lbCreateTextile(@Body body: CreateLbTextileRequest): LbTextileResponse

    /**
     * PATCH by id with PatchLbTextileRequest.
     */
    @PATCH("api/mobile/lb/inventory/textiles/{id}")
    suspend fun lbPatchTextile(
        @Path("id") id: String,
        @Body body: PatchLbTextileRequest,
    ): LbTextileResponse

    /**
     * A stock-in parses the full LbTextileResponse rather than an event.
     */
    @POST("api/mobile/lb/inventory/textiles/{id}/stock-in")
    suspend fun lbTextileStockIn(
        @Path("id") id: String,
        @Body body: LbTextileStockInRequest,
    ): LbTextileResponse

    /**
     * Stock history is a separate read from the textile itself.
     */
    @GET("api/mobile/lb/inventory/textiles/{id}/stock-history")
    suspend fun lbTextileStockHistory(@Path("id") id: String): LbTextileStockHistoryResponse

    /**
     * Paging and both contains filters are optional, and each is omitted when null.
     */
    @GET("api/mobile/lb/inventory/components")
    suspend fun lbGetComponents(
        @retrofit2.http.Query("page") page: Int? = null,
        @retrofit2.http.Query("pageSize") pageSize: Int? = null,
        @retrofit2.http.Query("componentIdContains") componentIdContains: String? = null,
        @retrofit2.http.Query("nameContains") nameContains: String? = null,
    ): LbComponentListResponse

    /**
     * Fetches one lb component by id.
     */
    @GET("api/mobile/lb/inventory/components/{id}")
    suspend fun lbGetComponent(@Path("id") id: String): LbComponentResponse

    /**
     * Create and patch use separate request types.
     */
    @POST("api/mobile/lb/inventory/components")
    suspend fun lbCreateComponent(@Body body: CreateLbComponentRequest): LbComponentResponse

    /**
     * PATCH by id with PatchLbComponentRequest.
     */
    @PATCH("api/mobile/lb/inventory/components/{id}")
    suspend fun lbPatchComponent(
        @Path("id") id: String,
        @Body body: PatchLbComponentRequest,
    ): LbComponentResponse

    /**
     * Stock-in returns the whole component.
     */
    @POST("api/mobile/lb/inventory/components/{id}/stock-in")
    suspend fun lbComponentStockIn(
        @Path("id") id: String,
        @Body body: LbComponentStockInRequest,
    ): LbComponentResponse

    /**
     * Reads stock history for one component.
     */
    @GET("api/mobile/lb/inventory/components/{id}/stock-history")
    suspend fun lbComponentStockHistory(@Path("id") id: String): LbComponentStockHistoryResponse

    /**
     * lengthMetersMin and lengthMetersMax are Doubles written through toString, so 1.5 is sent as
     * lengthMetersMin=1.5. Each bound is dropped when null, leaving that side of the range open.
     */
    @GET("api/mobile/lb/inventory/band-fabrics")
    suspend fun lbGetBandFabrics(
        @retrofit2.http.Query("page") page: Int? = null,
        @retrofit2.http.Query("pageSize") pageSize: Int? = null,
        @retrofit2.http.Query("componentIdContains") componentIdContains: String? = null,
        @retrofit2.http.Query("nameContains") nameContains: String? = null,
        @retrofit2.http.Query("lengthMetersMin") lengthMetersMin: Double? = null,
        @retrofit2.http.Query("lengthMetersMax") lengthMetersMax: Double? = null,
    ): LbBandFabricListResponse

    /**
     * Fetches one band fabric by id.
     */
    @GET("api/mobile/lb/inventory/band-fabrics/{id}")
    suspend fun lbGetBandFabric(@Path("id") id: String): LbBandFabricResponse

    /**
     * Create and patch use separate request types.
     */
    @POST("api/mobile/lb/inventory/band-fabrics")
    suspend fun lbCreateBandFabric(@Body body: CreateLbBandFabricRequest): LbBandFabricResponse

    /**
     * PATCH by id with PatchLbBandFabricRequest.
     */
    @PATCH("api/mobile/lb/inventory/band-fabrics/{id}")
    suspend fun lbPatchBandFabric(
        @Path("id") id: String,
        @Body body: PatchLbBandFabricRequest,
    ): LbBandFabricResponse

    /**
     * Stock-in returns the whole band fabric.
     */
    @POST("api/mobile/lb/inventory/band-fabrics/{id}/stock-in")
    suspend fun lbBandFabricStockIn(
        @Path("id") id: String,
        @Body body: LbBandFabricStockInRequest,
    ): LbBandFabricResponse

    /**
     * Reads stock history for one band fabric.
     */
    @GET("api/mobile/lb/inventory/band-fabrics/{id}/stock-history")
    suspend fun lbBandFabricStockHistory(@Path("id") id: String): LbBandFabricStockHistoryResponse

    /**
     * Takes no paging or filter parameters, unlike the other lb inventory lists.
     */
    @GET("api/mobile/lb/inventory/equipments")
    suspend fun lbGetEquipments(): LbEquipmentListResponse

    /**
     * Fetches one equipment entry by id.
     */
    @GET("api/mobile/lb/inventory/equipments/{id}")
    suspend fun lbGetEquipment(@Path("id") id: String): LbEquipmentResponse

    /**
     * Create and patch share LbEquipmentRequest.
     */
    @POST("api/mobile/lb/inventory/equipments")
    suspend fun lbCreateEquipment(@Body body: LbEquipmentRequest): LbEquipmentResponse

    /**
     * PATCH by id with the same body type as create.
     */
    @PATCH("api/mobile/lb/inventory/equipments/{id}")
    suspend fun lbPatchEquipment(
        @Path("id") id: String,
        @Body body: LbEquipmentRequest,
    ): LbEquipmentResponse

    /**
     * Deletes an equipment entry by id.
     */
    @DELETE("api/mobile/lb/inventory/equipments/{id}")
    suspend fun lbDeleteEquipment(@Path("id") id: String): OkResponse

    /**
     * Paging and filters are optional and omitted when null.
     */
    @GET("api/mobile/lb/inventory/threads")
    suspend fun lbGetThreads(
        @retrofit2.http.Query("page") page: Int? = null,
        @retrofit2.http.Query("pageSize") pageSize: Int? = null,
        @retrofit2.http.Query("threadIdContains") threadIdContains: String? = null,
        @retrofit2.http.Query("nameContains") nameContains: String? = null,
    ): LbThreadListResponse

    /**
     * Fetches one thread by id.
     */
    @GET("api/mobile/lb/inventory/threads/{id}")
    suspend fun lbGetThread(@Path("id") id: String): LbThreadResponse

    /**
     * Create and patch use separate request types.
     */
    @POST("api/mobile/lb/inventory/threads")
    suspend fun lbCreateThread(@Body body: CreateLbThreadRequest): LbThreadResponse

    /**
     * PATCH by id with PatchLbThreadRequest.
     */
    @PATCH("api/mobile/lb/inventory/threads/{id}")
    suspend fun lbPatchThread(
        @Path("id") id: String,
        @Body body: PatchLbThreadRequest,
    ): LbThreadResponse

    /**
     * Stock-in returns the whole thread.
     */
    @POST("api/mobile/lb/inventory/threads/{id}/stock-in")
    suspend fun lbThreadStockIn(
        @Path("id") id: String,
        @Body body: LbThreadStockInRequest,
    ): LbThreadResponse

    /**
     * Reads stock history for one thread.
     */
    @GET("api/mobile/lb/inventory/threads/{id}/stock-history")
    suspend fun lbThreadStockHistory(@Path("id") id: String): LbThreadStockHistoryResponse

    // ── lb 배정 작업/번들 스캔 ──────────────────────────────
    @GET("api/mobile/lb/me/assigned-tasks")
    suspend fun lbGetAssignedTasks(
        @retrofit2.http.Query("filter") filter: String,
    ): LbAssignedTaskListResponse

    /**
     * Complete and reopen bind the id path value to taskId and share LbAssignedTaskActionResponse.
     */
    @POST("api/mobile/lb/me/assigned-tasks/{id}/complete")
    suspend fun lbCompleteAssignedTask(@Path("id") taskId: String): LbAssignedTaskActionResponse

    /**
     * Bodiless POST; reopening is expressed only by the path.
     */
    @POST("api/mobile/lb/me/assigned-tasks/{id}/reopen")
    suspend fun lbReopenAssignedTask(@Path("id") taskId: String): LbAssignedTaskActionResponse

    /**
     * Scans a bundle through a body-only POST that parses LbBundleScanResponse.
     */
    @POST("api/mobile/lb/bundles/scan")
    suspend fun lbScanBundle(@Body body: LbBundleScanRequest): LbBundleScanResponse

    /**
     * Adds pieces to the bundle named by id, passing the count in LbAddPcsRequest.
     */
    @POST("api/mobile/lb/bundles/{id}/add-pcs")
    suspend fun lbAddBundlePcs(
        @Path("id") bundleId: String,
        @Body body: LbAddPcsRequest,
    ): LbAddPcsResponse

    /**
     * Start and assign send different request types but both parse LbAssignTasksResponse.
     */
    @POST("api/mobile/lb/bundles/{id}/start-tasks")
    suspend fun lbStartBundleTasks(
        @Path("id") bundleId: String,
        @Body body: LbStartTasksRequest,
    ): LbAssignTasksResponse

    /**
     * Posts LbAssignTasksRequest to the bundle's assign sub-path.
     */
    @POST("api/mobile/lb/bundles/{id}/assign-tasks")
    suspend fun lbAssignBundleTasks(
        @Path("id") bundleId: String,
        @Body body: LbAssignTasksRequest,
    ): LbAssignTasksResponse

    /**
     * QC pass parses only OkResponse, while QC failed below returns LbQcFailedResponse.
     */
    @POST("api/mobile/lb/bundles/{id}/qc-pass")
    suspend fun lbRecordQcPass(
        @Path("id") bundleId: String,
        @Body body: LbQcPassRequest,
    ): OkResponse

    /**
     * Records a QC failure for the bundle with LbQcFailedRequest.
     */
    @POST("api/mobile/lb/bundles/{id}/qc-failed")
    suspend fun lbRecordQcFailed(
        @Path("id") bundleId: String,
        @Body body: LbQcFailedRequest,
    ): LbQcFailedResponse

    /**
     * Appears among the bundle calls but targets template items, setting a flag on several items
     * with one POST.
     */
    @POST("api/mobile/lb/tasks/templates/{id}/items/bulk-flag")
    suspend fun lbBulkSetTemplateItemFlag(
        @Path("id") id: String,
        @Body body: LbBulkFlagRequest,
    ): LbBulkFlagResponse

    /**
     * Reads the caller's group members through the me path, with no parameters.
     */
    @GET("api/mobile/lb/me/group-members")
    suspend fun lbGetGroupMembers(): LbGroupMembersResponse

    // ── lb 파일 ──────────────────────────────
    @Streaming
    @GET("api/mobile/lb/files/{id}")
    suspend fun lbGetFile(@Path("id") id: String): ResponseBody

    @Multipart
    @POST("api/mobile/lb/uploads")
    suspend fun lbUploadFile(@Part file: MultipartBody.Part): LbUploadResponse

    /**
     * The lb profile upload parses the same MeProfileImageResponse as the non-lb version.
     */
    @Multipart
    @POST("api/mobile/lb/me/profile-image")
    suspend fun lbUploadProfileImage(@Part file: MultipartBody.Part): MeProfileImageResponse

    /**
     * Deletes the profile image and parses MeProfileImageResponse.
     */
    @DELETE("api/mobile/lb/me/profile-image")
    suspend fun lbDeleteProfileImage(): MeProfileImageResponse

    // ── lb 출고 문서 ──────────────────────────────
    @GET("api/mobile/lb/shipping/docs")
    suspend fun lbGetShippingDocs(): LbShippingDocListResponse

    /**
     * Fetches one shipping document into its detail type.
     */
    @GET("api/mobile/lb/shipping/docs/{id}")
    suspend fun lbGetShippingDoc(@Path("id") id: String): LbShippingDocDetailResponse

    /**
     * Creates a shipping document and parses LbShippingDocCreateResponse.
     */
    @POST("api/mobile/lb/shipping/docs")
    suspend fun lbCreateShippingDoc(@Body body: CreateLbShippingDocRequest): LbShippingDocCreateResponse

    /**
     * Deletes a shipping document by id.
     */
    @DELETE("api/mobile/lb/shipping/docs/{id}")
    suspend fun lbDeleteShippingDoc(@Path("id") id: String): OkResponse

    // ── lb 의류 task / 공장 설정 ──────────────────────────────
    @GET("api/mobile/lb/garments/{id}/tasks")
    suspend fun lbGetGarmentTasks(@Path("id") id: String): LbGarmentTasksResponse

    /**
     * Reuses FactorySettingsResponse from the non-lb settings call.
     */
    @GET("api/mobile/lb/factory-settings")
    suspend fun lbGetFactorySettings(): FactorySettingsResponse

    /**
     * Reuses both PatchFactorySettingsRequest and FactorySettingsResponse, so one model serves
     * both settings routes.
     */
    @PATCH("api/mobile/lb/factory-settings")
    suspend fun lbPatchFactorySettings(@Body body: PatchFactorySettingsRequest): FactorySettingsResponse
}
