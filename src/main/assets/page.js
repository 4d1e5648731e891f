// Called by the app once the page has loaded: put the company name into every .company span.
function setCompany(name) {
    var items = document.getElementsByClassName("company");
    for (var i = 0; i < items.length; i++) {
        items[i].textContent = name;
    }
}

// Called by the app once the page has loaded: put the app name into every .app-name span.
function textModify(appName) {
    var items = document.getElementsByClassName("app-name");
    for (var i = 0; i < items.length; i++) {
        items[i].textContent = appName;
    }
}
