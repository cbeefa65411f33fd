/* Stand-in for the app's web bundle (served in dist.zip by gwtstub.BackendServer): shows the route it was opened with. */
(function () {
    var route = location.hash.replace(/^#/, '') || '/';
    document.getElementById('app').textContent = 'GWT ' + route;
})();
