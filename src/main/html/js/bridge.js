// The page side of the app's bridge, shared by every template.
// B.call(method, args, done) sends {"clz":"BrivoViaClient","method":method,"args":args} through
// prompt(); the app answers with JSBridge.onCallback(id, result) and pushes the events a page
// registered for with JSBridge.onEvent(name, data, webId).
// B.load(service, "a,b,k=v", show) asks the client API (the bridge's dataApi) for a page's data:
// each name is the page's URL parameter of that name, k:p sends URL parameter p as k (a later one that is
// there replaces an earlier), k=v is sent as it is; show gets the reply's data.
var B = window.JSBridge = {
  seq: 0, pending: {}, listeners: {}, q: {},
  // the app's own API hosts; the guild services are on the guild host
  hosts: {biz: "http://biz.api.gamehub.example", guild: "http://guild.api.gamehub.example"},
  call: function (method, args, done) {
    args = args || {};
    args.callbackId = ++this.seq;
    if (done) { this.pending[args.callbackId] = done; }
    return prompt(JSON.stringify({clz: "BrivoViaClient", method: method, args: args}));
  },
  onCallback: function (id, result) {
    var done = this.pending[id];
    delete this.pending[id];
    if (done) { done(result || {}); }
  },
  on: function (name, fn) { this.listeners[name] = fn; this.call("registerEvent", {event: name, webId: 0}); },
  onEvent: function (name, data) { var fn = this.listeners[name]; if (fn) { fn(data); } },
  api: function (service, data, done, fail) {
    var host = service.indexOf("guild.") === 0 ? this.hosts.guild : this.hosts.biz;
    this.call("dataApi", {url: host + "/api/" + service, data: JSON.stringify(data || {})}, function (r) {
      var code = r.state ? r.state.code : -1;
      if (code === 200 || code === 2000000 || code === 2000001) { done(r.data || {}); }
      else if (fail) { fail(r.state || {}); }
      else { B.say(r.state && r.state.msg ? r.state.msg : "加载失败"); }
    });
  },
  load: function (service, params, show, fail) {
    var data = {};
    params.split(",").forEach(function (p) {
      var kv = p.split("="), name = p.split(":");
      if (kv.length > 1) { data[kv[0]] = kv[1]; } else if (p && B.q[name[name.length - 1]] !== undefined) { data[name[0]] = B.q[name[name.length - 1]]; }
    });
    this.api(service, data, show, fail);
  },
  $: function (id) { return document.getElementById(id); },
  say: function (text) { B.$("status").textContent = text; },
  el: function (tag, text, onclick) {
    var e = document.createElement(tag);
    if (text !== undefined) { e.textContent = text; }
    if (onclick) { e.onclick = onclick; }
    return e;
  },
  // one <li> per item in the list #id: text(item), then a button for each [label, action] of buttons(item)
  list: function (id, items, text, buttons) {
    var ul = B.$(id);
    ul.innerHTML = "";
    if (!items || !items.length) { ul.appendChild(B.el("li", "暂无")); return; }
    items.forEach(function (it) {
      var li = B.el("li");
      li.appendChild(B.el("span", text(it) + " "));
      (buttons ? buttons(it) : []).forEach(function (b) { li.appendChild(B.el("button", b[0], b[1])); });
      ul.appendChild(li);
    });
  },
  // a page of the app: pageType as the app names its pages, params added to url (a template path or an address)
  go: function (pageType, params, url) { B.call("switchToPage", {pageType: pageType, params: params || {}, url: url}); },
  // a game record keeps its name in base.name
  gameText: function (g) { return g.name || (g.base && g.base.name) || g.gameName || ("#" + g.gameId); },
  gameButtons: function (g) {
    return [["详情", function () { B.go("game_detail", {gameId: g.gameId}); }],
      ["下载", function () { B.call("downloadGame", {gameId: g.gameId}); }]];
  },
  // the gift hall's tab: the platform gifts of category (all when empty) in the list #id, each taken into the user's guild's
  // warehouse through the app's donate dialog, which is given the guild's contribution to pay with; then the list is reloaded
  hallGifts: function (id, category) {
    B.load("guild.hall.listGift", category ? "category=" + category : "", function (d) {
      B.list(id, d.list, function (g) { return g.name + " 剩余 " + g.remainCount + (g.consumePrice ? " 每个 " + g.consumePrice + " 贡献" : ""); },
        function (g) {
          return [["申请", function () { B.api("guild.basic.getMyGuildInfo", {}, function (m) {
            B.call("applyGuildGift", {sceneId: String(g.sceneId), consumePrice: g.consumePrice || 0, contribution: m.contribution || 0},
              function (r) { B.say(r.success ? "已领入公会仓库" : (r.msg || "失败")); B.hallGifts(id, category); });
          }); }]];
        });
    });
  },
  giftText: function (g) { return (g.name || "礼包") + (g.code ? " 兑换码: " + g.code : " 剩余 " + (g.remainCount || 0)); },
  // get a gift that has codes left, book one that has none (or cancel the booking); then reload()
  giftButtons: function (g, reload) {
    var info = {giftInfo: {sceneId: String(g.sceneId)}};
    var done = function (r) {
      var got = r.data && r.data.result && r.data.result.data;
      B.say(r.success ? "成功" + (got && got.code ? " 兑换码: " + got.code : "") : (r.msg || "失败"));
      if (reload) { reload(); }
    };
    var buttons = [["详情", function () { B.go("game_article", {sceneId: g.sceneId}, "/gift/detail.html"); }]];
    if (!g.code) {
      buttons.push(g.remainCount > 0 ? ["领取", function () { B.call("getGift", info, done); }]
        : g.booked ? ["取消预约", function () { B.call("unsubscribeGift", info, done); }]
        : ["预约", function () { B.call("subscribeGift", info, done); }]);
    }
    return buttons;
  }
};
location.search.substring(1).split("&").forEach(function (p) {
  var i = p.indexOf("=");
  if (i > 0) { B.q[decodeURIComponent(p.substring(0, i))] = decodeURIComponent(p.substring(i + 1)); }
});
