/*
 * Stand-in for the vendor's module servers: RoadLens (com.tordalia.roadlens NetManager), the myy glance map
 * (com.tordalia.myyAggregation) and road rescue (com.tordalia.rescuesos), with glance/flux package purchases
 * and the payment platform's notice. In memory, no canned records.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.HxcServer.*;

/** Command tables of the RoadLens, myy and rescue modules. */
final class ModuleCmds {
    private ModuleCmds() {
    }

    /** A finished clip is handed out again for this long to the next glance at the same device. */
    static final long CLIP_REUSE_MS = 60000;

    static final String[] ORDER_KEYS = {"lpo", "vin", "reporterName", "reporterMobile", "itemId", "brandId",
            "vehicleProduct", "rescueAddress", "destination", "insuranceCompany", "policyNo", "invoiceId",
            "accidentImg1", "accidentImg2", "accidentImg3", "accidentImg4", "accidentDesc", "rescueCityName",
            "rescueProvinceName", "rescueAddrLon", "rescueAddrLat", "rescueCityCode", "rescueProvinceCode",
            "simpleDestination", "destinationAddrLon", "destinationAddrLat", "mobileId"};
    static final String[] ORDER_OUT = {"transId", "recId", "orderId", "lpo", "vin", "reporterName", "reporterMobile",
            "rescueName", "brandName", "vehicleProduct", "seatNum", "rescueAddress", "destination", "simpleDestination",
            "accidentDesc", "insuranceCompany", "policyNo", "invoiceId", "invoiceType", "email", "invoiceAddress",
            "invoiceHead", "invoiceRecipient", "invoiceMobile", "electronicInvoice", "accidentImg1", "accidentImg2",
            "accidentImg3", "accidentImg4", "orderMoney", "orderStatus", "caseId", "createAt", "completeAt", "cancelAt",
            "refundAt", "refundMoney", "emptyingFee", "applyReason", "technicianName", "technicianMobile", "evaluation"};

    static void on(String cmd, Cmd c) {
        CMDS.put(cmd, c);
    }

    static void register() {
        // ---- RoadLens: glances (camera commands), device files, packages
        on("roadlenDeviceResourceRequest", q -> {
            Map<String, Object> u = q.user();
            Map<String, Object> v = device(q.need("deviceId"));
            if (num(u.get("takealookCount")) <= 0) {
                throw fail("瞄一眼次数不足，请购买");
            }
            if (!"1".equals(v.get("deviceOnline"))) {
                throw fail("设备不在线");
            }
            for (Map<String, Object> t : table("cameraTasks").values()) {
                Map<String, Object> r = resource(nz(t.get("resourceId")));
                if ("6".equals(t.get("status")) && v.get("deviceId").equals(t.get("deviceId")) && r != null
                        && System.currentTimeMillis() - (Long) t.get("done") < CLIP_REUSE_MS) {
                    return clip(rec("status", "6", "requestId", t.get("requestId")), r);
                }
            }
            String requestId = id();
            table("cameraTasks").put(requestId, rec("requestId", requestId, "deviceId", v.get("deviceId"),
                    "userId", u.get("userId"), "status", "1"));
            return rec("status", "1", "requestId", requestId);
        });
        on("roadlenDeviceResourceRequestTaskStatus", q -> {
            Map<String, Object> t = table("cameraTasks").get(q.need("requestId"));
            if (t == null) {
                throw fail("任务不存在");
            }
            if ("1".equals(t.get("status"))) { // the camera has recorded and uploaded the clip
                Map<String, Object> v = device(nz(t.get("deviceId")));
                String rid = id();
                byte[] clip = ("roadlens clip " + rid).getBytes(StandardCharsets.UTF_8);
                String day = now();
                cat("resource").add(rec("resourceId", rid, "deviceId", v.get("deviceId"), "vehicleId", v.get("idn"),
                        "userId", v.get("ownerUserId"), "type", "2", "fileType", "2", "resourceType", "2",
                        "bussinessType", "1", "eventType", "0", "fileName", rid + ".mp4", "date", day.substring(0, 10),
                        "time", day.substring(11), "createTime", day, "posLatitude", nz(v.get("posLatitude")),
                        "posLongitude", nz(v.get("posLongitude")), "posDirection", nz(v.get("posDirection")),
                        "speed", "0", "location", "", "altitude", "0", "weather", "", "outsideAirTemp", "",
                        "playUrl", store(clip, "mp4"), "thumbImageUrl", store(clip, "jpg"),
                        "fileSize", String.valueOf(clip.length), "fileCategory", "2", "categoryType", "2"));
                t.put("status", "6");
                t.put("resourceId", rid);
                t.put("done", System.currentTimeMillis());
            }
            return clip(rec("status", t.get("status")), resource(nz(t.get("resourceId"))));
        });
        on("roadlenTakealookConsume", q -> {
            Map<String, Object> u = q.user();
            String key = u.get("userId") + "|" + q.need("resourceId");
            if (resource(q.s("resourceId")) == null) {
                throw fail("资源不存在");
            }
            if (table("consumed").containsKey(key) || num(u.get("takealookCount")) <= 0) {
                return rec("deduction", "0");
            }
            table("consumed").put(key, rec("time", now()));
            u.put("takealookCount", (int) num(u.get("takealookCount")) - 1);
            return rec("deduction", "1");
        });
        on("roadlenUserResource", q -> rec("takealookCount", String.valueOf((int) num(q.user().get("takealookCount")))));
        on("roadlenDeviceOnlineStatus", q -> {
            Map<String, Object> v = findDevice(q.need("deviceId"));
            return rec("roadlenDevice", v == null ? 0 : 1, "deviceOnline", v != null && "1".equals(v.get("deviceOnline")) ? 1 : 0);
        });
        on("roadlenDeviceVehicleInfo", q -> {
            Map<String, Object> v = device(q.need("deviceId"));
            return rec("weather", "", "outsideAirTemp", "", "posDirection", nz(v.get("posDirection")));
        });
        on("roadlenDeviceResourceList", q -> {
            List<Map<String, Object>> l = new ArrayList<>();
            String start = q.s("dataStartPoint", "");
            for (Map<String, Object> r : resources()) {
                boolean mine = q.s("deviceId", "").isEmpty() ? nz(q.s("userId")).equals(r.get("userId")) : q.s("deviceId").equals(r.get("deviceId"));
                String ft = q.s("fileType", "0");
                if (mine && (ft.equals("0") || ft.equals(r.get("fileType"))) && (start.isEmpty() || (r.get("date") + " " + r.get("time")).compareTo(start) <= 0)
                        && !"2".equals(r.get("bussinessType"))) {
                    Map<String, Object> c = new LinkedHashMap<>(r); // a cloud file: no camera-card fileType, no downloaded categoryType
                    c.put("fileType", "");
                    c.remove("categoryType");
                    l.add(0, c);
                }
            }
            return rec("resources", q.page(l, q.i("onePageNum", 20)));
        });
        on("roadlenDeviceHitEventResourceList", q -> {
            Map<String, Map<String, Object>> events = new LinkedHashMap<>();
            for (Map<String, Object> r : resources()) {
                if ("2".equals(r.get("bussinessType")) && (q.s("deviceId", "").isEmpty() || q.s("deviceId").equals(r.get("deviceId")))) {
                    Map<String, Object> e = events.computeIfAbsent(r.get("date") + " " + r.get("time"),
                            k -> rec("eventTime", k, "picList", new ArrayList<>(), "videoList", new ArrayList<>()));
                    AppCmds.list(e, "1".equals(r.get("type")) ? "picList" : "videoList").add(r);
                }
            }
            for (Map<String, Object> e : events.values()) {
                e.put("picNum", String.valueOf(AppCmds.list(e, "picList").size()));
                e.put("videoNum", String.valueOf(AppCmds.list(e, "videoList").size()));
            }
            return rec("hitEvents", new ArrayList<>(events.values()));
        });
        on("roadlenDeviceResourceDelete", q -> {
            device(q.need("deviceId"));
            for (String id : q.need("resourceIds").split(",")) {
                cat("resource").remove(resource(id.trim()));
            }
            return null;
        });
        on("roadlenDeviceResourcePlayUrl", q -> {
            Map<String, Object> r = resource(q.need("resourceId"));
            if (r == null) {
                throw fail("资源不存在");
            }
            return rec("playUrl", "1".equals(q.s("type")) ? r.get("thumbImageUrl") : r.get("playUrl"));
        });
        on("roadlenDeviceResourceShare", q -> set(device(q.need("deviceId")), "shareRoadlenDevice", q.need("shareId")));
        on("roadlenResourceShareUrl", q -> {
            Map<String, Object> r = resource(q.need("resourceId"));
            if (r == null) {
                throw fail("资源不存在");
            }
            return rec("url", r.get("playUrl"));
        });
        on("roadlenShareLocationRank", q -> rec("ranks", cat("hotSpot")));
        on("roadlenLocationLastResource", q -> {
            Map<String, Object> spot = catFind("hotSpot", "locationId", q.need("locationId"));
            if (spot == null) {
                throw fail("热点不存在");
            }
            Map<String, Object> last = null;
            for (Map<String, Object> r : resources()) {
                if ("2".equals(r.get("type")) && dist(num(spot.get("latitude")), num(spot.get("longitude")),
                        num(r.get("posLatitude")), num(r.get("posLongitude"))) <= 500) {
                    last = r;
                }
            }
            if (last == null) {
                throw fail("该地点暂无视频");
            }
            Map<String, Object> o = clip(rec("location", spot.get("location"), "resourceTime", last.get("createTime"),
                    "weather", last.get("weather"), "outsideAirTemp", last.get("outsideAirTemp"),
                    "posDirection", last.get("posDirection")), last);
            o.remove("status");
            return o;
        });
        on("roadlenDeviceUploadSet", q -> { // what the camera uploads by itself, "1" yes / "0" no
            Map<String, Object> v = device(q.need("deviceId"));
            String hit = q.need("uploadHitEvent"), photo = q.need("uploadPhoto");
            if (!(hit + photo).matches("[01]{2}")) {
                throw fail("参数错误");
            }
            v.put("uploadHitEvent", hit);
            v.put("uploadPhoto", photo);
            return null;
        });
        on("roadlenAdvertList", q -> rec("advertList", cat("roadlensAd")));
        on("roadlenMapIcon", q -> cat("mapIcon").isEmpty() ? rec() : cat("mapIcon").get(cat("mapIcon").size() - 1));
        on("roadlenAppVehicleMonthFluxRecordList", q -> {
            Map<String, Object> v = AppCmds.vehicle(q.need("objId"));
            List<Map<String, Object>> l = catWhere("fluxRecord", "objId", q.s("objId"));
            Map<String, Object> last = l.isEmpty() ? rec() : l.get(l.size() - 1);
            return rec("fluxServiceContract", rec("monthFluxServiceContractStartDate", nz(v.get("contractStartDate")),
                    "monthFluxServiceContractEndDate", nz(v.get("contractEndDate")), "maxFlux", nz(last.get("maxFlux")),
                    "reallyUsedFlux", nz(last.get("reallyUsedFlux")), "remainderFlux", nz(last.get("remainderFlux")),
                    "usedFlux", nz(last.get("usedFlux"))), "fluxRecordList", q.page(l, q.i("onePageNum", 10)));
        });
        on("roadlenTakealookPackageList", q -> rec("packageList", cat("glancePkg")));
        on("roadlenFlowPackageList", q -> rec("packageList", cat("flowPkg")));
        on("roadlenTakealookPackageOrder", q -> order(q, "glancePkg", "PAY_TYPE_GLANCE_PKG"));
        on("roadlenFlowPackageOrder", q -> order(q, "flowPkg", "PAY_TYPE_FLOW_PKG"));
        on("roadlenPackageOrderList", q -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> o : table("pkgOrders").values()) {
                if (q.user().get("userId").equals(o.get("buyerId")) && (q.s("payCategory", "").isEmpty() || q.s("payCategory").equals(o.get("payCategory")))) {
                    l.add(0, o);
                }
            }
            return rec("orderList", q.page(l, q.i("onePageNum", 20)));
        });

        // ---- myy glance map
        on("roadlenIndexMapResourceList", q -> {
            List<Map<String, Object>> vs = new ArrayList<>(), rs = new ArrayList<>();
            boolean around = q.p.containsKey("distance"), area = q.p.containsKey("areaTopRightLatitude");
            String lpno = q.s("lpno", "").toUpperCase(), phone = q.s("phone", "");
            double tr = q.d("areaTopRightLatitude"), tg = q.d("areaTopRightLongitude"),
                    br = q.d("areaBottomLeftLatitude"), bg = q.d("areaBottomLeftLongitude");
            for (Map<String, Object> v : table("vehicles").values()) {
                double la = num(v.get("posLatitude")), lo = num(v.get("posLongitude"));
                Map<String, Object> owner = table("users").getOrDefault(v.get("ownerUserId"), rec());
                if ("1".equals(v.get("roadlenDevice")) && "1".equals(v.get("shareRoadlenDevice"))
                        && nz(v.get("licensePlateNo")).toUpperCase().contains(lpno)
                        && (phone.isEmpty() || phone.equals(v.get("mobilePhone")) || phone.equals(owner.get("userphone")))
                        && (around ? dist(q.d("latitude"), q.d("longitude"), la, lo) <= q.d("distance") : !area || inside(la, lo, tr, tg, br, bg))) {
                    vs.add(rec("vehicleId", v.get("idn"), "thumbUrl", "", "deviceId", v.get("deviceId"),
                            "deviceOnline", v.get("deviceOnline"), "allowTakelook", "1", "posDirection", nz(v.get("posDirection")),
                            "posLongitude", nz(v.get("posLongitude")), "posLatitude", nz(v.get("posLatitude")),
                            "ownerUserId", v.get("ownerUserId"), "ownerName", nz(v.get("ownerName")), "lpno", nz(v.get("licensePlateNo"))));
                }
            }
            if (!"0".equals(q.s("queryResource")) && lpno.isEmpty() && phone.isEmpty()) {
                for (Map<String, Object> r : resources()) {
                    double la = num(r.get("posLatitude")), lo = num(r.get("posLongitude"));
                    if (around ? dist(q.d("latitude"), q.d("longitude"), la, lo) <= q.d("distance") : !area || inside(la, lo, tr, tg, br, bg)) {
                        rs.add(rec("resourceId", r.get("resourceId"), "thumbUrl", r.get("thumbImageUrl"), "playUrl", r.get("playUrl"),
                                "location", r.get("location"), "createTime", r.get("createTime"), "posLongitude", r.get("posLongitude"),
                                "posLatitude", r.get("posLatitude"), "posDirection", r.get("posDirection"),
                                "outsideAirTemp", r.get("outsideAirTemp"), "vehicleWeather", r.get("weather"),
                                "fileType", r.get("fileType"), "vehicleSpeed", r.get("speed"), "deviceId", r.get("deviceId"),
                                "distanceTime", "", "vehicleId", r.get("vehicleId")));
                    }
                }
            }
            List<Object> grids = new ArrayList<>();
            if (q.i("converge", 0) == 1 && !around && area) {
                converge(vs, rs, grids, tr, tg, br, bg);
            }
            return rec("vehicleList", vs, "resourceList", rs, "gridList", grids);
        });

        // ---- rescue
        on("getRescueItemList", q -> rec("list", cat("rescueItem")));
        on("insuranceCorpList", q -> rec("corpList", cat("insuranceCorp")));
        on("getHotBrandInfo", q -> rec("dataList", fullLogos(catWhere("hotBrand", "id", null))));
        on("vehicleBrandInfoV3", q -> rec("dataList", fullLogos(catWhere("brand", "id", null))));
        on("vehicleProductInfoV3", q -> rec("dataList", catWhere("product", "brandId", q.need("brandId"))));
        on("vehicleStyleInfoV3", q -> rec("dataList", catWhere("vehicleStyle", "productId", q.need("productId"))));
        on("isExistIncompleteOrder", q -> {
            Map<String, Object> o = openOrder(q.need("lpo"));
            if (o != null) {
                throw new Fail(775, "该车辆存在未完成的救援订单", rec("orderStatus", o.get("orderStatus"), "recId", o.get("recId")));
            }
            return null;
        });
        on("pay4callingRescue", q -> {
            String lpo = q.need("lpo");
            q.need("reporterName");
            q.need("reporterMobile");
            q.need("rescueAddress");
            Map<String, Object> item = catFind("rescueItem", "recId", q.need("itemId"));
            if (item == null) {
                throw fail("救援项目不存在");
            }
            if (openOrder(lpo) != null) {
                throw new Fail(775, "该车辆存在未完成的救援订单", rec("orderStatus", openOrder(lpo).get("orderStatus"), "recId", openOrder(lpo).get("recId")));
            }
            String id = id();
            Map<String, Object> o = rec("recId", id, "orderId", id, "transId", "T" + id, "orderStatus", "100",
                    "rescueName", nz(item.get("itemName")), "orderMoney", nz(item.get("itemPrice")), "createAt", now());
            for (String k : ORDER_KEYS) {
                o.put(k, q.s(k, ""));
            }
            Map<String, Object> brand = catFind("brand", "id", q.s("brandId"));
            o.put("brandName", brand == null ? "" : nz(brand.get("name")));
            Map<String, Object> inv = table("invoices").get(q.s("invoiceId", ""));
            if (inv != null) {
                invoice(o, inv);
            }
            table("orders").put(id, o);
            return rec("transId", o.get("transId"), "orderId", id);
        });
        on("queryRescueOrderDetail", q -> orderView(order(q.need("orderId"))));
        on("queryRescueOrderList", q -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> o : table("orders").values()) {
                if (q.need("mobileId").equals(o.get("mobileId"))) {
                    l.add(0, orderView(o));
                }
            }
            return rec("orderList", q.page(l, q.i("onePageNum", 20)));
        });
        on("cancelRescueOrderByUser", q -> {
            Map<String, Object> o = order(q.need("recId"));
            String st = nz(o.get("orderStatus"));
            if (!st.equals("100") && !st.equals("101")) {
                throw fail("该订单不能取消");
            }
            o.put("orderStatus", st.equals("100") ? "203" : "200");
            o.put("cancelAt", now());
            o.put("refundMoney", st.equals("100") ? "" : o.get("orderMoney"));
            return null;
        });
        on("saveInvoice", q -> {
            String type = q.need("type");
            q.need("invoiceHead");
            q.need(type.equals("1") ? "email" : "address");
            String id = id();
            Map<String, Object> inv = rec("recId", id, "invoiceType", type, "invoiceHead", q.s("invoiceHead"),
                    "invoiceMobile", q.s("mobilephone", ""), "invoiceRecipient", q.s("recipient", ""),
                    "invoiceAddress", q.s("address", ""), "email", q.s("email", ""));
            table("invoices").put(id, inv);
            Map<String, Object> o = table("orders").get(q.s("orderId", ""));
            if (o != null) {
                invoice(o, inv);
            }
            return rec("recId", id);
        });
        on("searchVehResources", q -> new Out(rec("cmd", q.cmd, "result", 0, "resultNote", "成功", "retCode", 1,
                "vehList", catWhere("rescueVeh", "cityCode", q.need("cityCode")))));
        // the dispatcher's case (CaseHandler): status 0..9 as RescueOrderDetailGoingActivity reads it
        on("queryCaseStatus", q -> rec("status", caseStatus(caseOrder(q.need("caseId")))));
        on("cancelCase", q -> {
            Map<String, Object> o = caseOrder(q.need("caseId"));
            q.need("cancelReason");
            if (caseStatus(o) > 3) {
                throw fail(caseStatus(o) > 6 ? "案件已结束" : "技师已出发，不能取消");
            }
            o.putAll(rec("caseStatus", 9, "orderStatus", "200", "cancelAt", now(), "refundMoney", o.get("orderMoney")));
            return rec("retCode", 1, "retMsg", "取消成功");
        });
        on("serviceObjsRealTrack", q -> {
            Map<String, Object> v = AppCmds.vehicle(q.need("objId"));
            return rec("objList", new ArrayList<>(java.util.Collections.singletonList(
                    rec("lastLatitude", num(v.get("posLatitude")), "lastLongitude", num(v.get("posLongitude"))))));
        });
    }

    static Object set(Map<String, Object> r, String k, Object v) {
        r.put(k, v);
        return null;
    }

    // ---- RoadLens helpers
    static Map<String, Object> findDevice(String deviceId) {
        for (Map<String, Object> v : table("vehicles").values()) {
            if (deviceId.equals(v.get("deviceId"))) {
                return v;
            }
        }
        return null;
    }

    static Map<String, Object> device(String deviceId) {
        Map<String, Object> v = findDevice(deviceId);
        if (v == null) {
            throw fail("设备不存在");
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> resources() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : cat("resource")) {
            l.add((Map<String, Object>) o);
        }
        return l;
    }

    static Map<String, Object> resource(String id) {
        return catFind("resource", "resourceId", id);
    }

    /** A camera-command / task-status answer carrying the clip's fields. */
    static Map<String, Object> clip(Map<String, Object> o, Map<String, Object> r) {
        if (r != null) {
            o.putAll(rec("playUrl", r.get("playUrl"), "resourceFileId", r.get("resourceId"), "thumbImageUrl", r.get("thumbImageUrl"),
                    "fileTime", r.get("createTime"), "location", r.get("location"), "speed", r.get("speed"),
                    "weather", r.get("weather"), "outsideAirTemp", r.get("outsideAirTemp"), "vehicleAltitude", r.get("altitude"),
                    "posLatitude", r.get("posLatitude"), "posLongitude", r.get("posLongitude")));
        }
        return o;
    }

    static boolean inside(double la, double lo, double tr, double tg, double br, double bg) {
        return la <= tr && la >= br && lo <= tg && lo >= bg;
    }

    /** Groups what shares one cell of a 4x4 split of the area into a grid; lone items stay where they are. */
    static void converge(List<Map<String, Object>> vs, List<Map<String, Object>> rs, List<Object> grids,
                         double tr, double tg, double br, double bg) {
        Map<Integer, Map<String, Object>> cells = new LinkedHashMap<>();
        double h = (tr - br) / 4, w = (tg - bg) / 4;
        for (List<Map<String, Object>> src : java.util.Arrays.asList(vs, rs)) {
            for (Map<String, Object> m : src) {
                int row = (int) Math.min(3, (num(m.get("posLatitude")) - br) / h), col = (int) Math.min(3, (num(m.get("posLongitude")) - bg) / w);
                Map<String, Object> g = cells.computeIfAbsent(row * 4 + col, k -> rec(
                        "bottomLeftLatitude", String.valueOf(br + row * h), "bottomLeftLongitude", String.valueOf(bg + col * w),
                        "topRightLatitude", String.valueOf(br + (row + 1) * h), "topRightLongitude", String.valueOf(bg + (col + 1) * w),
                        "centerLatitude", String.valueOf(br + (row + 0.5) * h), "centerLongitude", String.valueOf(bg + (col + 0.5) * w),
                        "vehicleList", new ArrayList<>(), "resourceList", new ArrayList<>()));
                AppCmds.list(g, src == vs ? "vehicleList" : "resourceList").add(m);
            }
        }
        for (Map<String, Object> g : cells.values()) {
            List<Map<String, Object>> gv = AppCmds.list(g, "vehicleList"), gr = AppCmds.list(g, "resourceList");
            if (gv.size() + gr.size() > 1) {
                vs.removeAll(gv);
                rs.removeAll(gr);
                int online = 0;
                for (Map<String, Object> v : gv) {
                    online += "1".equals(v.get("deviceOnline")) ? 1 : 0;
                }
                g.put("vehicleCount", String.valueOf(gv.size()));
                g.put("onlineRoadlensVehicleCount", String.valueOf(online));
                g.put("resourceCount", String.valueOf(gr.size()));
                grids.add(g);
            }
        }
    }

    /** A package order waiting for payment; the payment platform's notice (paid) delivers it. */
    static Object order(Req q, String list, String category) {
        Map<String, Object> u = q.user();
        Map<String, Object> pkg = catFind(list, "packageId", q.need("packageId"));
        if (pkg == null) {
            throw fail("套餐不存在");
        }
        String id = id();
        Map<String, Object> o = rec("payCategory", category, "packageId", pkg.get("packageId"), "packageName", nz(pkg.get("packageName")),
                "price", num(pkg.get("price")), "buyerId", u.get("userId"), "paymentSystemId", "P" + id,
                "serverNoticeURL", base + "/stand-in/paid?transId=P" + id, "status", "0", "createTime", now(),
                "count", (int) num(pkg.get("count")));
        table("pkgOrders").put("P" + id, o);
        return o;
    }

    /** The payment platform's notice: a package order adds its glances, a rescue order goes to "in progress". */
    static boolean paid(String transId) {
        Map<String, Object> o = table("pkgOrders").get(transId);
        if (o != null && "0".equals(o.get("status"))) {
            o.put("status", "1");
            Map<String, Object> u = table("users").get(o.get("buyerId"));
            if ("PAY_TYPE_GLANCE_PKG".equals(o.get("payCategory"))) {
                u.put("takealookCount", (int) num(u.get("takealookCount")) + (int) num(o.get("count")));
            }
            payment(u, nz(o.get("price")));
            return true;
        }
        for (Map<String, Object> r : table("orders").values()) {
            if (transId != null && transId.equals(r.get("transId")) && "100".equals(r.get("orderStatus"))) {
                r.put("orderStatus", "101");
                r.put("caseId", "C" + r.get("orderId"));
                payment(userByName(nz(r.get("reporterMobile"))), nz(r.get("orderMoney")));
                return true;
            }
        }
        return false;
    }

    static void payment(Map<String, Object> u, String price) {
        if (u != null) {
            table("payments").put(id(), rec("userId", u.get("userId"), "paymentTime", now(), "paymentType", "0",
                    "price", price, "targetUserPhone", "", "sourceUserPhone", nz(u.get("userphone"))));
        }
    }

    // ---- rescue helpers
    static Map<String, Object> openOrder(String lpo) {
        for (Map<String, Object> o : table("orders").values()) {
            if (lpo.equalsIgnoreCase(nz(o.get("lpo"))) && ("100".equals(o.get("orderStatus")) || "101".equals(o.get("orderStatus")))) {
                return o;
            }
        }
        return null;
    }

    static Map<String, Object> caseOrder(String caseId) {
        for (Map<String, Object> o : table("orders").values()) {
            if (caseId.equals(o.get("caseId"))) {
                return o;
            }
        }
        throw fail("案件不存在");
    }

    /** The case's status as set on its order (update "caseStatus"), else from the order: done 7, cancelled 9, else 0. */
    static int caseStatus(Map<String, Object> o) {
        String st = nz(o.get("orderStatus"));
        return o.get("caseStatus") != null ? (int) num(o.get("caseStatus")) : st.equals("102") ? 7 : st.startsWith("2") ? 9 : 0;
    }

    /** The dispatcher's page for a case: page = case (progress), tech (technician), confirm, evaluate. */
    static byte[] casePage(Map<String, String> qs) {
        int i = java.util.Arrays.asList("case", "tech", "confirm", "evaluate").indexOf(qs.get("page"));
        String caseId = nz(qs.get("caseId"));
        if (i < 0 || table("orders").values().stream().noneMatch(o -> caseId.equals(o.get("caseId")))) {
            return null;
        }
        String what = new String[]{"救援进度", "技师位置", "确认救援完成", "评价服务"}[i];
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + what + "</title></head><body><h1>"
                + what + "</h1><p>案件 " + caseId + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, Object> order(String id) {
        Map<String, Object> o = table("orders").get(id);
        if (o == null) {
            throw fail("订单不存在");
        }
        return o;
    }

    static void invoice(Map<String, Object> o, Map<String, Object> inv) {
        for (Map.Entry<String, Object> e : inv.entrySet()) {
            o.put(e.getKey().equals("recId") ? "invoiceId" : e.getKey(), e.getValue());
        }
    }

    /** Every field as text ("" when unset); a finished order with an e-invoice gets its PDF. */
    static Map<String, Object> orderView(Map<String, Object> o) {
        if ("102".equals(o.get("orderStatus")) && "1".equals(o.get("invoiceType")) && nz(o.get("electronicInvoice")).isEmpty()) {
            String pdf = "%PDF-1.1\n% invoice " + o.get("orderId") + " " + o.get("invoiceHead") + " " + o.get("orderMoney") + "\n%%EOF\n";
            o.put("electronicInvoice", store(pdf.getBytes(StandardCharsets.UTF_8), "pdf"));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : ORDER_OUT) {
            out.put(k, nz(o.get(k)));
        }
        return out;
    }

    static List<Map<String, Object>> fullLogos(List<Map<String, Object>> brands) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : brands) {
            Map<String, Object> c = new LinkedHashMap<>(b);
            String logo = nz(b.get("logoPath"));
            c.put("logoPath", logo.isEmpty() || logo.startsWith("http") ? logo : base + "/files/" + logo);
            l.add(c);
        }
        return l;
    }
}
